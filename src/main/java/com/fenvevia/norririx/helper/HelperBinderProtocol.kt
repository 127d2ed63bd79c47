package com.fenvevia.norririx.helper

/**
 * Transaction codes of the helper binder beyond the literal ones (1-3, 6-19) that
 * HelperBinder.onTransact handles in place. Client and daemon share this table.
 */
object HelperBinderProtocol {
    const val DESCRIPTOR = "com.fenvevia.norririx.helper.IHelper"

    const val TX_READ_BATCH = 20
    const val TX_GRANT_READ_LOGS = 21
    const val TX_GRANT_BYDAUTO = 22
    const val TX_SET_HOTSPOT = 23
    const val TX_OFFICIAL_READ = 24
    const val TX_SET_CLUSTER_MODE = 25
    const val TX_SET_DISPLAY_DENSITY = 26
    const val TX_GET_TASK_STATE = 27
    const val TX_APP_SPLIT_SUPPORTED = 28
    const val TX_LAUNCH_FREEFORM = 29
    const val TX_FORCE_STOP = 30
    const val TX_GET_VERSION = 31
    const val TX_GET_TOP_PACKAGE = 32
    const val TX_RAISE_FREEFORM_TASK = 33
    const val TX_DUMP_FIDS = 34
    const val TX_SET_KARAOKE_EXTERIOR = 35
    const val TX_LOGCAT_CLEAR = 36
    const val TX_LOGCAT_GRAB = 37
    const val TX_PLAY_LOCK_SOUND = 38
    const val TX_NAV_FOCUS_LOCK = 39
    const val TX_GET_TOP_TASK = 40
    const val TX_SPLIT37_ENTER = 41
    const val TX_SPLIT37_AREA_INFO = 42
    const val TX_SPLIT37_MOVE_TASK = 43
    const val TX_SPLIT37_TASK_AREA = 44
    const val TX_SPLIT37_SWAP = 45
    const val TX_SPLIT37_CHANGE_MODE = 46
}
