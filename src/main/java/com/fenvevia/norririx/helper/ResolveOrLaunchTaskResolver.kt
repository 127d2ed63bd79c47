/*
 * Function object with the same behaviour as LaunchAppResolver: the package goes to
 * resolveLaunchComponent, and its result is returned.
 */
package com.fenvevia.norririx.helper

/**
 * 方法引用 `::resolveLaunchComponent`。
 */
internal object ResolveOrLaunchTaskResolver : (String) -> String? {
    override fun invoke(pkg: String): String? = resolveLaunchComponent(pkg)
}
