#!/usr/bin/env bash
# Maven pre-step, run by exec-maven-plugin at generate-sources. Needs Debian's `aapt` (aapt + aapt2) and
# `android-framework-res` packages, and `unzip` (or the JDK's `jar`).
#  1. explode every AAR that maven-dependency-plugin copied to target/aar-files/{main,test} into target/aar/<name>/
#     and extract its classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test);
#  2. compile the app's and every AAR's res/ with aapt2 and link them into target/resources.ap_ (the
#     binary resources Robolectric loads) and R.java for the app package and every AAR package.
# usage: android-prepare.sh <basedir> <builddir> [framework-res.apk]
set -euo pipefail
B=$1; T=$2; FRAMEWORK=${3:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$T/aar" "$T/res-compiled" "$T/generated-sources/r" "$T/android-stub"
mkdir -p "$T/aar" "$T/res-compiled" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/android-stub/res/values"
# unzip is much faster than one JVM per `jar xf`; fall back to the JDK's jar
if command -v unzip >/dev/null; then x() { unzip -q -o "$1" -d "$2"; }; else x() { (cd "$2" && jar xf "$1"); }; fi
pkgs=(); overlays=()
for scope in main test; do
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  for aar in "$T/aar-files/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    n=$(basename "$aar" .aar); d="$T/aar/$n"; mkdir -p "$d"
    x "$aar" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then x "$j" "$out"; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # Debian's framework-res.apk is API 29: leave out the AARs' resource folders for API 30 and up
      find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
      # Debian's aapt2 predates <macro>: put each macro's value where it is used, then drop the macros
      if grep -q '<macro ' "$d/res/values/values.xml" 2>/dev/null; then
        perl -ne 'print "$1\t$2\n" if /<macro name="([^"]+)">([^<]*)<\/macro>/' "$d/res/values/values.xml" > "$d/macros.tsv"
        grep -rl '@macro/' "$d/res" | xargs perl -i -e 'open(M,"<",shift) or die; while(<M>){chomp; ($k,$v)=split /\t/; $m{$k}=$v} close M;
          while(<>){ 1 while s/\@macro\/([\w.]+)/$m{$1}/; print unless /<macro name=/ }' "$d/macros.tsv"
      fi
      aapt2 compile --dir "$d/res" -o "$T/res-compiled/$n.zip"
      overlays+=(-R "$T/res-compiled/$n.zip")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

# Debian's framework-res.apk is API 29; androidx.core declares android:attr/lStar (API 31, id 0x01010647).
# Supply it from a one-attribute "android" package built with aapt1 -x (aapt2 refuses package id 0x01).
cat > "$T/android-stub/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > "$T/android-stub/res/values/public.xml" <<'XML'
<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>
XML
aapt package -f -x -M "$T/android-stub/AndroidManifest.xml" -S "$T/android-stub/res" -F "$T/android-stub/stub.apk"

aapt2 compile --dir "$B/src/main/res" -o "$T/res-compiled/app.zip"
aapt2 link -I "$FRAMEWORK" -I "$T/android-stub/stub.apk" \
  --manifest "$B/src/main/AndroidManifest.xml" --min-sdk-version 28 \
  --auto-add-overlay "${overlays[@]}" -R "$T/res-compiled/app.zip" \
  --java "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -o "$T/resources.ap_"
echo "android-prepare: linked app + ${#pkgs[@]} AAR resource packages into $T/resources.ap_"
