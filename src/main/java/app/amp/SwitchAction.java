/*
 * A Function0 whose behaviour is picked by the action code: 0 releases audio focus and sets the
 * repository idle, 1 only releases focus, and any other code stops the voice with a fixed message.
 */
package app.amp;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class SwitchAction implements Function0 {
    public final int action;
    public final VoiceRepository target;

    public SwitchAction(VoiceRepository voiceRepository, int action) {
        this.action = action;
        this.target = voiceRepository;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                VoiceRepository voiceRepository = this.target;
                voiceRepository.audioFocus.abandonFocus();
                voiceRepository.setIdle();
                return Unit.INSTANCE;
            case 1:
                this.target.audioFocus.abandonFocus();
                return Unit.INSTANCE;
            default:
                // Every code other than 0 or 1 lands here, so a new code needs its own case or it
                // will stop playback.
                this.target.stopVoice("\u97f3\u9891\u7126\u70b9\u88ab\u62a2\u5360\uff0c\u5df2\u81ea\u52a8\u505c\u6b62");
                return Unit.INSTANCE;
        }
    }
}
