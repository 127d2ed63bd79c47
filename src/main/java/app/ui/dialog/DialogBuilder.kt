/*
 * Acts as one of three things depending on what storage holds: a growable set of longs with size
 * as its count, a bottom-sheet click handler, or an alert dialog builder whose ContentHolder and
 * theme id feed create. Each method casts storage to the type it needs, so calling a method meant
 * for another mode throws ClassCastException.
 */
package app.ui.dialog

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ListAdapter
import androidx.appcompat.app.AlertController.RecycleListView
import app.alert.AppAlertDialog
import app.alert.AudioFocusListener
import app.blindspot.callbacks.ClickCallback
import app.alert.ContentHolder
import app.view.OverlayView
import com.google.android.material.bottomsheet.BottomSheetBehavior

class DialogBuilder : OverlayView {

    /**
     * Holds the element count in set mode, a theme id in builder mode, and the value passed to the
     * behavior in click mode.
     */
    var size: Int = 0
    var storage: Any? = null

    constructor(storage: Any?, size: Int) {
        this.size = size
        this.storage = storage
    }

    constructor(size: Int, storage: Any?) {
        this.size = size
        this.storage = storage
    }

    /**
     * Resolves a theme with 0, then the two-argument constructor resolves again with that result.
     */
    constructor(context: Context) : this(context, AppAlertDialog.resolveTheme(context, 0))

    /**
     * The holder wraps the context in the resolved theme, and create later builds the dialog from
     * that themed context.
     */
    constructor(context: Context, size: Int) {
        this.storage = ContentHolder(ContextThemeWrapper(context, AppAlertDialog.resolveTheme(context, size)))
        this.size = size
    }

    constructor()

    /**
     * Appends only values not already present, so the first size entries stay free of duplicates.
     */
    fun add(width: Long) {
        if (!contains(width)) {
            val index = this.size
            val storage = this.storage as LongArray
            if (index >= storage.size) {
                // Capacity at least doubles, e.g. size 4 in a 4-slot array grows to max(5, 8) = 8
                // slots, and an empty array grows to max(1, 0) = 1.
                val newArr = storage.copyOf(maxOf(index + 1, storage.size * 2))
                this.storage = newArr
            }
            (this.storage as LongArray)[index] = width
            // Since index equals size here, this always increments the count after an append.
            if (index >= this.size) this.size++
        }
    }

    /**
     * Passes size to the behavior held in storage and reports the click as handled.
     */
    override fun onClick(view: View): Boolean {
        (this.storage as BottomSheetBehavior<*>).C(this.size)
        return true
    }

    /**
     * Linear scan over the first size entries; slots past size are ignored even if they hold old
     * values.
     */
    fun contains(value: Long): Boolean {
        val start = this.size
        val storage = this.storage as LongArray
        for (i in 0 until start) {
            if (storage[i] == value) return true
        }
        return false
    }

    /**
     * Shifts later entries left by one to keep order; an index at or past size does nothing, and
     * the old last slot keeps its value.
     */
    fun removeAt(index: Int) {
        val limit = this.size
        if (index < limit) {
            var i = index
            val storage = this.storage as LongArray
            val lastIndex = limit - 1
            while (i < lastIndex) {
                storage[i] = storage[i + 1]
                i++
            }
            this.size--
        }
    }

    /**
     * Copies each non-null holder field onto the dialog controller, so unset fields keep the
     * controller's defaults.
     */
    fun create(): AppAlertDialog {
        val holder = storage as ContentHolder
        val dialog = AppAlertDialog(holder.context, size)
        val controller = dialog.controller

        // A custom title view replaces both the title text and the icon.
        if (holder.customTitleView != null) {
            controller.customTitleView = holder.customTitleView
        } else {
            holder.title?.let {
                controller.title = it
                controller.titleView?.text = it
            }
            holder.icon?.let {
                controller.icon = it
                controller.iconView?.apply {
                    visibility = View.VISIBLE
                    setImageDrawable(it)
                }
            }
        }

        holder.message?.let {
            controller.message = it
            controller.messageView?.text = it
        }

        holder.positiveText?.let {
            // -1 and -2 are the DialogInterface ids for the positive and negative buttons.
            controller.setButton(-1, it, holder.positiveListener)
        }
        holder.negativeText?.let {
            controller.setButton(-2, it, holder.negativeListener)
        }
        if (holder.adapter != null) {
            val list = holder.inflater.inflate(controller.listLayout, null) as RecycleListView
            val layout = if (holder.singleChoice) controller.singleChoiceItemLayout else controller.listItemLayout
            val adapter = (holder.adapter ?: AudioFocusListener(holder.context, layout, android.R.id.text1, null)) as ListAdapter
            controller.adapter = adapter
            controller.checkedItem = holder.checkedItem
            if (holder.itemClickListener != null) {
                // The click callback gets both the holder and the controller, so it can reach the
                // holder's listener.
                list.setOnItemClickListener(ClickCallback(holder, controller))
            }
            // Choice mode 1 is ListView single choice, matching the single-choice item layout
            // chosen above.
            if (holder.singleChoice) list.setChoiceMode(1)
            controller.listView = list
        }
        holder.customView?.let {
            controller.customView = it
            controller.customViewSpacing = false
        }

        // Every built dialog is cancelable by back or an outside touch, and the cancel and dismiss
        // listeners are cleared.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnCancelListener(null)
        dialog.setOnDismissListener(null)
        holder.keyListener?.let { dialog.setOnKeyListener(it) }

        return dialog
    }

    fun show(): AppAlertDialog {
        val item = create()
        item.show()
        return item
    }
}
