package app.trip.summary

/** Route-planner client injected into the tracking service; no member is called on it. */
class IternioClient
