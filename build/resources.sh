#!/bin/bash
# Makes R.java and the resource APK from src/main/res and the AARs' res, and unpacks the AARs' classes.
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes $T/generated-test-resources/com/android/tools
S=(-S src/main/res); PKGS=()
for f in $T/aar-files/*.aar; do n=$(basename "$f" .aar); [ -d "$T/aar/$n" ] || { mkdir -p "$T/aar/$n"; unzip -qo "$f" -d "$T/aar/$n"; }; done
for d in $T/aar/*/; do
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../../$d/classes.jar")
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd $T/classes && unzip -qo "../../$j"); done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S+=(-S "$d/res"); PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
PKGS+=(com.fenvato.smarthome com.evrerel.universalapp); EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${S[@]}" \
  ${EXTRA:+--extra-packages $EXTRA} -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/generated-test-resources/com/android/tools/test_config.properties <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
android_custom_package=com.fenvato.cmdc
P
# BuildConfig of the app module (the code imports com.fenvato.smarthome.BuildConfig), as the Android build writes it
mkdir -p $T/generated-sources/r/com/fenvato/smarthome
cat > $T/generated-sources/r/com/fenvato/smarthome/BuildConfig.java <<J
package com.fenvato.smarthome;

public final class BuildConfig {
  public static final String BUILD_TYPE = "debug";
}
J
