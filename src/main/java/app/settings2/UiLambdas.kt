/*
 * Supplies the content of the settings, donate and learning screen controls as composable bodies
 * that are started through a plain three-argument callback. Each instance fixes one index when it
 * is constructed. invokeThree takes a Composer and an Int from its arguments and runs the stored
 * content lambda, which calls Content, where a when on the index picks what to emit. Most branches
 * emit a single Text whose label comes from AppHelpers.stringResource, while 7, 17, 18 and 19
 * build small cards. The callback has to be invoked from inside an active composition, because the
 * body writes into the Composer it is handed.
 */
package app.settings2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.blindspot.callbacks.ThreeArgFunction
import app.cluster.AppHelpers
import com.fenvevia.norririx.R
import transition.textscale.TextColors

/**
 * Content bodies of the buttons and cards on the settings, donate and learning screens,
 * selected by [index].
 */
class UiLambdas(
    private val index: Int,
) : ThreeArgFunction {
    // The body is run with the composer handed in by the caller.
    private val content: @Composable () -> Unit = { Content() }

    /**
     * p1 is never read. p2 must be a Composer and p3 a Number, or the casts throw
     * ClassCastException. At runtime a composable lambda takes the current Composer and an Int of
     * change flags, so the cast lets this plain callback drive it.
     */
    override fun invokeThree(p1: Any, p2: Any, p3: Any): Any {
        val composer = p2 as Composer
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, (p3 as Number).toInt())
        // The callback interface returns Any, so Unit is returned once the body has been emitted.
        return Unit
    }

    @Composable
    private fun Content() {
        // Each index maps to one fixed body. 9 and 11 show the same label, and so do 14 and 16,
        // and 21 and 22; any index outside 0 to 22, negatives included, falls to the else branch.
        when (index) {
            // 0 and 1 pair as reset and done labels. Only 0 sets a colour, so 1 keeps Text's
            // default colour.
            0 ->
                Text(
                    AppHelpers.stringResource(R.string.settings_blindspot_adjust_reset_default),
                    color = TextColors.primary,
                    fontSize = 15.sp,
                    fontWeight = V0.k.j,
                )

            1 ->
                Text(
                    AppHelpers.stringResource(R.string.settings_blindspot_adjust_done),
                    fontSize = 15.sp,
                    fontWeight = V0.k.k,
                )

            // 2 to 5 are donate screen buttons: copy at 14sp, and later, already and close at
            // 16sp.
            2 ->
                Text(
                    AppHelpers.stringResource(R.string.donate_copy_button),
                    fontSize = 14.sp,
                    fontWeight = V0.k.j,
                )

            3 ->
                Text(
                    AppHelpers.stringResource(R.string.donate_later_button),
                    color = TextColors.primary,
                    fontSize = 16.sp,
                )

            4 ->
                Text(
                    AppHelpers.stringResource(R.string.donate_already_button),
                    fontSize = 16.sp,
                    fontWeight = V0.k.k,
                )

            5 ->
                Text(
                    AppHelpers.stringResource(R.string.donate_close_button),
                    fontSize = 16.sp,
                    fontWeight = V0.k.k,
                )

            // No font size is given here, so the accent-coloured label uses Text's default size.
            6 ->
                Text(
                    AppHelpers.stringResource(R.string.projection_extended_confirm_enable),
                    color = TextColors.accent,
                )

            // Donation card: thank-you note, the two payment QR codes and a closing line.
            7 ->
                Column(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The text is centred, and its 21sp line height is 1.5 times the 14sp font,
                    // which spaces out its two lines.
                    Text(
                        text = "感谢您使用本软件！软件的持续更新离不开大家的支持。\n如果它帮到了您，欢迎打赏一杯咖啡，让我更有动力做得更好～",
                        color = TextColors.primary,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 21.sp,
                    )
                    // The two QR columns sit side by side with 20dp between them. Each box is
                    // 150dp, so the row needs 150 + 20 + 150 = 320dp, plus 16dp of outer padding
                    // on each side, 352dp in all.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(20.dp),
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // background comes before padding, so the rounded fill covers the
                            // whole 150dp box, and the image is inset to a 150 - 2 × 8 = 134dp
                            // square.
                            Box(
                                modifier =
                                    Modifier
                                        .size(150.dp)
                                        .background(
                                            color = q0.s_2.c,
                                            shape = RoundedCornerShape(12.dp),
                                        ).padding(8.dp),
                            ) {
                                // With a null contentDescription, accessibility services skip the
                                // image, leaving the label Texts below it to name it.
                                Image(
                                    painter = painterResource(R.drawable.pay_alipay),
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize(),
                                )
                            }
                            Spacer(modifier = Modifier.height(8.dp))
                            Text(
                                text = "支付宝",
                                color = TextColors.secondary,
                                fontSize = 13.sp,
                                fontWeight = V0.k.j,
                            )
                            Text(
                                text = "扫一扫打赏",
                                color = TextColors.tertiary,
                                fontSize = 11.sp,
                            )
                        }
                        // This column repeats the first one exactly, with only the drawable and
                        // the name line changed.
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Box(
                                modifier =
                                    Modifier
                                        .size(150.dp)
                                        .background(
                                            color = q0.s_2.c,
                                            shape = RoundedCornerShape(12.dp),
                                        ).padding(8.dp),
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.pay_wechat),
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize(),
                                )
                            }
                            Spacer(modifier = Modifier.height(8.dp))
                            Text(
                                text = "微信",
                                color = TextColors.secondary,
                                fontSize = 13.sp,
                                fontWeight = V0.k.j,
                            )
                            Text(
                                text = "扫一扫打赏",
                                color = TextColors.tertiary,
                                fontSize = 11.sp,
                            )
                        }
                    }
                    // Closing line, below the row, in the smaller tertiary style.
                    Text(
                        text = "您的每一份支持都是前进的动力，再次感谢！",
                        color = TextColors.tertiary,
                        fontSize = 12.sp,
                    )
                }

            // 8 and 9 pair as the restore dialog's buttons. The confirm label uses the warning
            // colour and the cancel label uses primary.
            8 ->
                Text(
                    AppHelpers.stringResource(R.string.settings_config_restore_confirm_ok),
                    color = TextColors.warning,
                )

            9 ->
                Text(
                    AppHelpers.stringResource(R.string.settings_config_restore_confirm_cancel),
                    color = TextColors.primary,
                )

            // 10 confirms export in SettingsSections.HIGHLIGHT_COLOR, and its partner at 11 reuses
            // the restore cancel string.
            10 ->
                Text(
                    AppHelpers.stringResource(R.string.settings_config_export_confirm_ok),
                    color = SettingsSections.HIGHLIGHT_COLOR,
                )

            11 ->
                Text(
                    AppHelpers.stringResource(R.string.settings_config_restore_confirm_cancel),
                    color = TextColors.primary,
                )

            // 12 and 13 are a copy label and the projection cancel label, in highlight and primary
            // colours.
            12 ->
                Text(
                    AppHelpers.stringResource(R.string.settings_share_code_copy),
                    color = SettingsSections.HIGHLIGHT_COLOR,
                )

            13 ->
                Text(
                    AppHelpers.stringResource(R.string.projection_extended_confirm_cancel),
                    color = TextColors.primary,
                )

            14 ->
                Text(
                    AppHelpers.stringResource(R.string.settings_share_code_close),
                    color = TextColors.primary,
                )

            // 15 confirms an import in the highlight colour; 16 shows the same close label as 14.
            15 ->
                Text(
                    AppHelpers.stringResource(R.string.settings_share_code_import_confirm),
                    color = SettingsSections.HIGHLIGHT_COLOR,
                )

            16 ->
                Text(
                    AppHelpers.stringResource(R.string.settings_share_code_close),
                    color = TextColors.primary,
                )

            // Four SettingsSections.SectionNote lines, 6dp apart, in a column padded 16dp
            // horizontally and 8dp vertically.
            17 ->
                Column(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // The notes appear in the order they are called: vehicle, lyrics, automation,
                    // share.
                    SettingsSections.SectionNote(AppHelpers.stringResource(R.string.settings_about_feature_vehicle))
                    SettingsSections.SectionNote(AppHelpers.stringResource(R.string.settings_about_feature_lyrics))
                    SettingsSections.SectionNote(AppHelpers.stringResource(R.string.settings_about_feature_automation))
                    SettingsSections.SectionNote(AppHelpers.stringResource(R.string.settings_about_feature_share))
                }

            // Three centred lines: a secondary-coloured heading, a larger 17sp accent name, and a
            // tertiary 12sp closing line.
            18 ->
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = "请关注：抖音 / 微信公众号 / 小红书",
                        color = TextColors.secondary,
                        fontSize = 13.sp,
                        fontWeight = V0.k.j,
                    )
                    // The 17sp size and accent colour make this middle line stand out from the
                    // 13sp and 12sp lines around it.
                    Text(
                        text = "示例频道",
                        color = TextColors.accent,
                        fontSize = 17.sp,
                        fontWeight = V0.k.k,
                    )
                    Text(
                        text = "获取软件最新消息与功能",
                        color = TextColors.tertiary,
                        fontSize = 12.sp,
                    )
                }

            // Disclaimer card.
            19 ->
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Title and body both come from string resources, and they sit 8dp apart
                    // inside 16dp of padding.
                    Text(
                        text = AppHelpers.stringResource(R.string.disclaimer_title),
                        color = TextColors.secondary,
                        fontSize = 14.sp,
                        fontWeight = V0.k.j,
                    )
                    // The body's 18sp line height is 1.5 times its 12sp font, matching the ratio
                    // used in the donation card.
                    Text(
                        text = AppHelpers.stringResource(R.string.disclaimer_body),
                        color = TextColors.tertiary,
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                    )
                }

            // 20 to 22 and the else branch are learning screen buttons, and they are left in
            // Text's default style.
            20 ->
                Text(text = AppHelpers.stringResource(R.string.learn_button_save))

            21 ->
                Text(text = AppHelpers.stringResource(R.string.learn_button_again))

            // 22 goes through learnAgainButtonContent, which emits the same label as 21.
            22 -> learnAgainButtonContent()
            else ->
                Text(text = AppHelpers.stringResource(R.string.learn_button_cancel))
        }
    }

    /** Label of the learning screen's "again" button. */
    @Composable
    private fun learnAgainButtonContent() {
        // The same string resource that index 21 shows inline.
        Text(text = AppHelpers.stringResource(R.string.learn_button_again))
    }
}
