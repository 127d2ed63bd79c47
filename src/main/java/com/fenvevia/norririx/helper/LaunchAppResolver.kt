/*
 * Function object that passes a package name to resolveLaunchComponent and returns its result
 * unchanged.
 */
package com.fenvevia.norririx.helper

/**
 * 方法引用 `::resolveLaunchComponent`。
 */
internal object LaunchAppResolver : (String) -> String? {
    override fun invoke(pkg: String): String? = resolveLaunchComponent(pkg)
}
