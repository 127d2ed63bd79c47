package holders

/** Component holder injected into the tracking service; no member is called on it. */
class ComponentHolder
