#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and links all resources with one aapt call.
set -e
T=target; S=; P=com.obvitix.lib_shop
mkdir -p $T/classes $T/aar $T/generated-sources/r
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename $f .aar); unzip -qo $f -d $d; unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' || true
  case $d in *-28.0.0|*-1.1.1) continue;; esac  # support-library AARs: classes only, their res clash with androidx
  [ -d $d/res ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages $P
