#!/usr/bin/env bash
# Build step (run by Maven in generate-sources, after the AARs are copied into target/aar):
# unpacks them, puts each AAR's classes where javac and kotlinc see them, compiles src/main/res with the
# libraries' res/ through Debian's aapt, and writes the R classes and the resource table that
# Robolectric reads. The libraries' res/ are copied and rewritten so that aapt 1 accepts them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.scan.aismy3cxifh329cdo
# every other package the code imports an R from
R_PACKAGES=com.scan.app:com.scan.scanner:com.talrobex.framework:com.talrobex.ad:com.qq.e:com.kwad.sdk:com.baidu.mobads.proxy

rm -rf "$T/aar-unpacked" "$T/aar-classes" "$T/aar-res" "$T/generated-sources/r" "$T/generated-test-resources/robolectric"
mkdir -p "$T/classes" "$T/aar-unpacked" "$T/aar-classes" "$T/aar-res" "$T/generated-sources/r" "$T/generated-test-resources/robolectric/com/android/tools"

res_args=()
packages=$R_PACKAGES
for file in "$T"/aar/*.aar; do
  name=$(basename "$file" .aar)
  aar="$T/aar-unpacked/$name/"
  unzip -qo "$file" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/aar-classes"
  done
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && packages="$packages:$package"
  [ -d "$aar/res" ] || continue
  res="$T/aar-res/$name"
  cp -r "$aar/res" "$res"
  rm -rf "$res"/*-v31 "$res"/*-v31-*
  # aapt 1 refuses forward references to ids
  find "$res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  for values in "$res"/values*/*.xml; do
    [ -f "$values" ] || continue
    # no format on framework attrs, ids as items, percentages as fractions, no android:lStar
    sed -i -e 's/<attr format="[^"]*" name="android:\([^"]*\)"/<attr name="android:\1"/g' \
      -e 's/<attr name="android:\([^"]*\)" format="[^"]*"/<attr name="android:\1"/g' \
      -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<dimen name="\([^"]*\)">\([0-9.]*%\)<\/dimen>/<fraction name="\1">\2<\/fraction>/g' \
      -e '/<attr name="android:lStar"\/>/d' "$values"
  done
  res_args+=(-S "$res")
done
# javac and the tests read them from the build's classes folder
cp -r "$T/aar-classes/." "$T/classes/"
# references to the dimens that became fractions
fractions=$(grep -rhoE '<fraction name="[^"]*"' "$T/aar-res" | sed 's/<fraction name="//;s/"$//' | sort -u)
for f in $fractions; do
  grep -rlE "@dimen/$f\b" "$T/aar-res" | xargs -r sed -i "s/@dimen\/$f\b/@fraction\/$f/g"
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --custom-package "$APP_PACKAGE" --extra-packages "$packages"

# core reads ColorStateListItem_android_lStar; it has the index of ColorStateListItem_lStar
find "$T/generated-sources/r" -name R.java -exec sed -i \
  's/^\(\s*public static final int ColorStateListItem_\)lStar\s*=\s*\([0-9]*\);/&\n\1android_lStar=\2;/' {} +

cat > "$T/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
