package soc

/** SoC sampling holder injected into the tracking service; no member is called on it. */
class SocSampler
