#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class paths, builds R and the
# resource package with Debian's aapt, and makes the backend stand-in's certificate and trust store.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
RES=() PKGS=()
for scope in main test; do
    out=$T/classes; [ $scope = test ] && out=$T/test-classes
    for aar in $T/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=$T/aar/x/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && (cd "$dir" && jar xf "$OLDPWD/$aar")
            for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -e "$j" ] && (cd $out && jar xf "$OLDPWD/$j")
            done
            rm -rf $out/META-INF
            if [ -d "$dir/res" ]; then
                find "$dir/res" -name '*.xml' -exec sed -i -E \
                    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                    -e 's#"@id/#"@+id/#g' {} +
            fi
        fi
        if [ $scope = main ] && [ -d "$dir/res" ]; then
            RES+=(-S "$dir/res")
            PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${RES[@]}" \
    -J $T/generated-sources/r -F $T/cashlo.ap_ --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
if [ ! -f $T/trust.p12 ]; then
    keytool -genkeypair -keystore $T/backend.p12 -storetype PKCS12 -storepass changeit -alias backend \
        -keyalg RSA -validity 3650 -dname CN=backend.example \
        -ext SAN=dns:$(awk '{for (i = 2; i <= NF; i++) printf "%s%s", (n++ ? ",dns:" : ""), $i}' stubs/hosts)
    keytool -exportcert -keystore $T/backend.p12 -storepass changeit -alias backend -file $T/backend.cer
    keytool -importcert -noprompt -keystore $T/trust.p12 -storetype PKCS12 -storepass changeit \
        -alias backend -file $T/backend.cer
fi
