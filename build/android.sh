#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here (no Android SDK, no Gradle):
# expands the AARs the pom copied, makes R and the resource apk with Debian's aapt, builds
# native-lib with gcc, and tells Robolectric where the manifest and the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/aar $t/generated-sources/r $t/native $t/test-classes/com/android/tools

expand() { # $1: folder of .aar files, $2: where their classes go
  for aar in "$1"/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
      done
    fi
  done
}
expand $t/aars $t/classes
expand $t/test-aars $t/test-classes

res=()
for d in $t/aar/*/res; do
  case "$d" in */androidx.core.core-1.0.0/res|*/androidx.coordinatorlayout.coordinatorlayout-1.0.0/res) continue ;; esac
  res+=(-S "$d")
done
assets=()
for d in $t/aar/*audience-network-sdk-*/assets; do [ -d "$d" ] && assets+=(-A "$d"); done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" "${assets[@]}" \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.v7.recyclerview:android.support.coordinatorlayout:androidx.core:androidx.browser:androidx.coordinatorlayout:com.google.android.gms.ads.impl:com.google.android.gms.ads:com.google.android.gms.common:com.bumptech.glide \
  -J $t/generated-sources/r -F $t/resources.ap_

jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" src/main/cpp/native-lib.c -o $t/native/libnative-lib.so

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=milalia.aur.android
PROPS
