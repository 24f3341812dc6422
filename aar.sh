#!/bin/sh
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aar,
# puts their classes in the main or test output, links all res/ with aapt into target/resources.ap_
# and writes R classes for the AAR packages into target/gen.
set -e
cd "$(dirname "$0")/target"
rm -rf aars gen && mkdir -p aars gen classes test-classes
res= pkgs=
for aar in aar/*/*.aar; do
  dir=aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  out=classes; case $aar in aar/test/*) out=test-classes;; esac
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d $out
  [ ! -d "$dir/res" ] || { find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +; res="$res -S $dir/res"; }
  [ ! -s "$dir/R.txt" ] || pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
pkgs=${pkgs#:}
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ -J gen \
  --custom-package "${pkgs%%:*}" --extra-packages "$pkgs"
