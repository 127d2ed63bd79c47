package app.automation

/** Why an action of the rule editor is not valid; [index] is the action's 1-based position. */
sealed class ValidationError(val index: Int)

class CommandMissing(index: Int) : ValidationError(index)
class NotifTitleEmpty(index: Int) : ValidationError(index)
class AppNotSelected(index: Int) : ValidationError(index)
class PhoneInvalid(index: Int) : ValidationError(index)
class UrlEmptyError(index: Int) : ValidationError(index)
class UrlNoSchemeError(index: Int) : ValidationError(index)
class MediaVolumeMissing(index: Int) : ValidationError(index)
class SentryInvalidError(index: Int) : ValidationError(index)
class HotspotInvalid(index: Int) : ValidationError(index)
class SplitNarrowEmptyError(index: Int) : ValidationError(index)
class SplitWideEmptyError(index: Int) : ValidationError(index)
class SplitSamePackageError(index: Int) : ValidationError(index)
class SplitInvalidSideError(index: Int) : ValidationError(index)
