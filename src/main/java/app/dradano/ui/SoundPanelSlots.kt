package app.dradano.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.TextColors

/** 音频面板内提示卡与按钮文字的可组合内容 */
object SoundPanelSlots {

    // 传声筒提示卡
    val megaphoneNotice: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "传声筒（音效外放 / 实时对讲）仅支持 5.0+ 以上车机使用",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            color = TextColors.warning,
            fontSize = 12.sp,
            lineHeight = 17.sp,
        )
    }

    // 刷新按钮文字（12sp）
    val smallRefreshLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "刷新音频列表",
            color = TextColors.accent,
            fontSize = 12.sp,
        )
    }

    // 刷新按钮文字
    val refreshLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "刷新音频列表",
            color = TextColors.accent,
        )
    }

    // 锁车音效提示卡
    val dradaNoNotice: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "锁车音效（解锁车音效/车外喇叭播放）仅支持 5.0+ 以上车机使用",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            color = TextColors.warning,
            fontSize = 12.sp,
            lineHeight = 17.sp,
        )
    }

    // 锁车，刷新按钮文字
    val lockRefreshLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "刷新音频列表",
            color = TextColors.accent,
        )
    }

    // 空列表提示
    val emptyDirNotice: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "目录内暂无音频文件。请将 ogg / mp3 / wav 文件放入 /sdcard/norririx/ 后点击「刷新音频列表」。",
            modifier = Modifier.padding(16.dp),
            color = TextColors.hint(),
            fontSize = 12.sp,
            lineHeight = 17.sp,
        )
    }

    // 测试播放按钮文字
    val testPlayLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "测试播放",
            color = TextColors.accent,
        )
    }
}
