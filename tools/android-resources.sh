#!/bin/sh
# Unpacks the AAR libraries (classes onto the class path, resources into the aapt call), then makes
# the R classes and the resource APK with Debian's aapt, and tells Robolectric where they are.
set -e
res="-S src/main/res"
# The app's own R packages: one resource set serves them all.
pkgs="com.brinevik.mbank.app:com.brinevik.mobile.biz.h5:com.brinevik.mobile.component.analytics"
pkgs="$pkgs:com.brinevik.mobile.framework:com.brinevik.mobile.h5core:com.brinevik.mobile.ui"
pkgs="$pkgs:com.brinevik.android.widget.keyboard:com.dravator.alrecord:com.dravator.basic.common"
pkgs="$pkgs:com.dravator.basic.core:com.dravator.basic.main:com.dravator.basic.news:com.dravator.client"
pkgs="$pkgs:net.dravator.uniplugin:net.dravator.onelogin:com.dravator.carousel"
mkdir -p target/classes
for aar in target/aar/*.aar; do
    [ -f "$aar" ] || continue
    d="${aar%.aar}"
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$aar")")
    [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "../../$d/classes.jar")
    for lib in "$d"/libs/*.jar; do [ -f "$lib" ] && (cd target/classes && jar xf "../../$lib"); done
    case "$(basename "$d")" in support-*) continue ;; esac   # old support library: classes only
    if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
        res="$res -S $d/res"
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && [ "$p" != androidx.cardview ] && pkgs="$pkgs:$p"   # the first commit holds androidx.cardview.R
done
rm -rf target/classes/META-INF/*.SF target/classes/META-INF/*.RSA target/classes/META-INF/*.DSA
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r target/classes/com/android/tools
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml $res $assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r --extra-packages "$pkgs" -F target/resources.ap_
{
    printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml"
    if [ -d src/main/assets ]; then printf 'android_merged_assets=%s\n' "$PWD/src/main/assets"; fi
} > target/classes/com/android/tools/test_config.properties
