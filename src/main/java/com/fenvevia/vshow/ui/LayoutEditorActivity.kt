package com.fenvevia.vshow.ui

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.blindspot.BranchFunction
import app.cover.BlockSpec
import app.cover.BlockType
import app.lyrics.OverlaySettings
import app.settings.SettingsScreen
import com.fenvevia.norririx.R
import common.Toolkit

/**
 * The custom layout editor of the floating lyrics window (style "Custom"): the blocks of the
 * layout sit on a canvas in dp from its top-left corner; a placed block is dragged to move it and
 * tapped to put it back in the tray, a tray block is tapped to place it. Done saves the blocks
 * under custom_layout_json (Toolkit.parseCustomLayout reads it into LyricViewConfig.customLayout).
 */
class LayoutEditorActivity : Activity() {
    lateinit var prefs: OverlaySettings
    /** Every block of the layout, placed or in the tray. */
    val blocks = ArrayList<BlockSpec>()
    lateinit var canvas: FrameLayout
    lateinit var tray: LinearLayout
    /** Runs with a block that was placed or put back in the tray: fills the tray again. */
    private val onBlockChanged: (Any?) -> Any? = BranchFunction(this, 3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = OverlaySettings.getInstance(this)
        val saved = Toolkit.parseCustomLayout(prefs.prefs.getString("custom_layout_json", "") ?: "")
        saved?.blocks?.items?.filterIsInstanceTo(blocks, BlockSpec::class.java)
        if (blocks.isEmpty()) blocks.addAll(defaultBlocks())

        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(16f), dp(16f), dp(16f), dp(16f)) }
        root.addView(TextView(this).apply { setText(R.string.layout_editor_title); textSize = 20f })
        root.addView(TextView(this).apply { setText(R.string.layout_editor_hint) })
        canvas = FrameLayout(this).apply { setBackgroundColor(Color.DKGRAY) }
        root.addView(canvas, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        root.addView(TextView(this).apply { setText(R.string.layout_editor_tray) })
        tray = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        root.addView(HorizontalScrollView(this).apply { addView(tray) })
        root.addView(Button(this).apply {
            setText(R.string.done)
            setOnClickListener { save() }
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.END })
        setContentView(root)

        for (block in blocks) if (block.visible) place(block)
        populateTray()
    }

    /** Fills the tray with a button for each block not placed, or says that all are placed. */
    fun populateTray() {
        tray.removeAllViews()
        val hidden = blocks.filter { !it.visible }
        if (hidden.isEmpty()) {
            tray.addView(TextView(this).apply { setText(R.string.layout_editor_tray_empty) })
            return
        }
        for (block in hidden) {
            tray.addView(Button(this).apply {
                setText(block.type.labelRes)
                setOnClickListener {
                    block.visible = true
                    place(block)
                    onBlockChanged(block)
                }
            })
        }
    }

    /** Puts [block]'s view on the canvas at its position and size. */
    private fun place(block: BlockSpec) {
        val view = TextView(this).apply {
            setText(block.type.labelRes)
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(0x803F51B5.toInt())
        }
        canvas.addView(view, FrameLayout.LayoutParams(dp(block.width), dp(block.height)).apply {
            leftMargin = dp(block.x)
            topMargin = dp(block.y)
        })
        view.setOnTouchListener(BlockDrag(block))
    }

    /** Moves a placed block with the finger; a tap without a move puts it back in the tray. */
    private inner class BlockDrag(val block: BlockSpec) : View.OnTouchListener {
        private val slop = ViewConfiguration.get(this@LayoutEditorActivity).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var startX = 0f
        private var startY = 0f
        private var dragging = false

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val density = resources.displayMetrics.density
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX; downY = event.rawY
                    startX = block.x; startY = block.y
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        dragging = true
                        block.x = (startX + dx / density).coerceAtLeast(0f)
                        block.y = (startY + dy / density).coerceAtLeast(0f)
                        val lp = v.layoutParams as FrameLayout.LayoutParams
                        lp.leftMargin = dp(block.x)
                        lp.topMargin = dp(block.y)
                        v.layoutParams = lp
                    }
                }
                MotionEvent.ACTION_UP -> if (!dragging) {
                    block.visible = false
                    canvas.removeView(v)
                    onBlockChanged(block)
                }
            }
            return true
        }
    }

    /** Saves the blocks under custom_layout_json, tells the windows to re-read the settings, closes. */
    fun save() {
        prefs.prefs.edit().putString("custom_layout_json", Toolkit.customLayoutJson(blocks)).apply()
        SettingsScreen.requestOverlayRefresh()
        Toast.makeText(this, R.string.layout_editor_saved, Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        /** The layout before any is saved: cover, title and lyrics placed; the rest in the tray. */
        fun defaultBlocks(): List<BlockSpec> = listOf(
            BlockSpec(BlockType.COVER, 0f, 0f, 64f, 64f, true),
            BlockSpec(BlockType.TITLE, 72f, 0f, 240f, 24f, true),
            BlockSpec(BlockType.LYRICS, 72f, 28f, 240f, 40f, true),
            BlockSpec(BlockType.PROGRESS, 72f, 72f, 240f, 8f, false),
            BlockSpec(BlockType.CONTROLS, 0f, 84f, 160f, 32f, false),
            BlockSpec(BlockType.BEAT, 168f, 84f, 144f, 32f, false),
        )
    }
}
