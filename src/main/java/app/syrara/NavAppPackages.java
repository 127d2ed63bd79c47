/*
 * Holds fixed sets of Android package names for navigation apps, built once when the class is
 * initialized and exposed as static fields.
 */
package app.syrara;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class NavAppPackages {
    public static final Set<String> yandexMapsPackages;
    public static final LinkedHashSet<String> amapAndBaiduPackages;

    static {
        Set amapPackages = SetsKt.setOf(new String[]{"com.autonavi.minimap", "com.autonavi.amapauto", "com.autonavi.xcarlink.navi", "com.autonavi.minimap.auto"});
        Set baiduPackages = SetsKt.setOf(new String[]{"com.baidu.BaiduMap", "com.baidu.naviauto", "com.baidu.BaiduMap.location"});
        SetsKt.setOf(new String[]{"ru.yandex.yandexnavi", "ru.yandex.yandexnavi.inhouse", "ru.yandex.yandexnavi.rustore"});
        yandexMapsPackages = SetsKt.setOf(new String[]{"ru.yandex.yandexmaps", "ru.yandex.yandexmaps.beta", "ru.yandex.yandexmaps.inhouse", "ru.yandex.yandexmaps.rustore"});
        // plus builds a new set holding the four names of the first group and then the three of
        // the second; the cast relies on Kotlin returning a LinkedHashSet, which keeps that order.
        amapAndBaiduPackages = (LinkedHashSet<String>) SetsKt.plus(amapPackages, (Iterable) baiduPackages);
    }
}
