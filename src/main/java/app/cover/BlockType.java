package app.cover;

import com.fenvevia.norririx.R;

/**
 * The parts of the lyrics window a custom layout places (BlockSpec.type); custom_layout_json
 * stores the constant name, and labelRes is the text the layout editor shows on the block.
 */
public enum BlockType {
    COVER(R.string.block_cover),
    TITLE(R.string.block_title),
    LYRICS(R.string.block_lyrics),
    PROGRESS(R.string.block_progress),
    CONTROLS(R.string.block_controls),
    BEAT(R.string.block_beat);

    public final int labelRes;

    BlockType(int labelRes) {
        this.labelRes = labelRes;
    }
}
