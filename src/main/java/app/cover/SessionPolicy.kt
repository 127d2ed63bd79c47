package app.cover

/** A custom lyric layout (custom_layout_json): its blocks, as the layout editor saved them. */
class SessionPolicy(val blocks: BlockList)
