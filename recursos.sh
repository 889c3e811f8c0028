#!/usr/bin/env bash
# Paso de la compilación (lo llama pom.xml en generate-sources): abre los AAR que copió Maven,
# hace R con el aapt de Debian para la app y para cada biblioteca, el apk de recursos y
# test_config.properties, por el que Robolectric encuentra la app.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
marco=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/aar-x" "$target/generated-sources/r" "$target/aar-classes"
mkdir -p "$target/aar-x" "$target/generated-sources/r" "$target/classes" "$target/aar-classes/test/com/android/tools"

paquetes=()
res=()
for alcance in main test; do
    for aar in "$target/aar/$alcance"/*.aar; do
        [ -e "$aar" ] || continue
        # La copia de las pruebas repite los AAR de la app.
        [ "$alcance" = test ] && [ -e "$target/aar/main/$(basename "$aar")" ] && continue
        dir="$target/aar-x/$(basename "$aar" .aar)"
        unzip -q -o "$aar" -d "$dir"
        # javac y Robolectric leen las clases de classes.jar.
        if [ -f "$dir/classes.jar" ]; then
            if [ "$alcance" = main ]; then
                unzip -q -o "$dir/classes.jar" -d "$target/classes"
            else
                unzip -q -o "$dir/classes.jar" -d "$target/aar-classes/test"
            fi
        fi
        if [ "$alcance" = main ] && [ -d "$dir/res" ]; then
            # aapt v1 no acepta <id name="..."/> en values.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec \
                sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
            res+=(-S "$dir/res")
            paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

extra=$(IFS=:; echo "${paquetes[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" \
    -I "$marco" \
    -J "$target/generated-sources/r" \
    -F "$target/recursos.apk" \
    --extra-packages "$extra"

cat > "$target/aar-classes/test/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/recursos.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.jalbetra.multipalabras
EOF
