#!/usr/bin/env bash
# Stand-in for the Motor de Tareas server (and the retailer logo hosts), for local runs and tests:
# makes, if absent, the self-signed TLS certificate of the stand-in (stubs/motor/MotorServer.java).
#
# Usage: bash stubs/motor/keystore.sh [OUT_DIR] [PASSWORD]
#   OUT_DIR   default target/motor; a relative path is taken from the repository root
#   PASSWORD  default $MOTOR_STOREPASS, else "motorstub" (used for both stores)
# Writes:
#   OUT_DIR/motor.p12  PKCS12 key + certificate for the server (--keystore)
#   OUT_DIR/motor.crt  the certificate in PEM (for curl --cacert)
#   OUT_DIR/trust.p12  PKCS12 truststore holding only that certificate, for the app's JVM:
#                      -Djavax.net.ssl.trustStore=OUT_DIR/trust.p12 -Djavax.net.ssl.trustStorePassword=PASSWORD
# The certificate names (SAN) demo.motor-cliente.example, austral.motor-cliente.example,
# central.vendor.example, assets.example, localhost and 127.0.0.1. Existing files are kept, unless
# they were made for other names (OUT_DIR/motor.san); delete OUT_DIR to make new ones.
# The key is a local test key: keep it under target/ (ignored by git), never commit it.
set -euo pipefail

repo_root="$(cd "$(dirname "${BASH_SOURCE[0]}")/../.." && pwd)"
out_dir="${1:-target/motor}"
case "$out_dir" in /*) ;; *) out_dir="$repo_root/$out_dir" ;; esac
pass="${2:-${MOTOR_STOREPASS:-motorstub}}"
alias_name="motor"
san="dns:demo.motor-cliente.example,dns:austral.motor-cliente.example,dns:central.vendor.example,dns:assets.example,dns:localhost,ip:127.0.0.1"
mkdir -p "$out_dir"

if [ "$(cat "$out_dir/motor.san" 2>/dev/null)" != "$san" ]; then
    rm -f "$out_dir/motor.p12"
fi
if [ ! -f "$out_dir/motor.p12" ]; then
    keytool -genkeypair -noprompt -alias "$alias_name" -keyalg RSA -keysize 2048 -validity 3650 \
        -storetype PKCS12 -keystore "$out_dir/motor.p12" -storepass "$pass" \
        -dname "CN=demo.motor-cliente.example, OU=Motor de Tareas stand-in, O=Local tests" \
        -ext "SAN=$san" \
        -ext "EKU=serverAuth"
    echo "$san" > "$out_dir/motor.san"
    rm -f "$out_dir/motor.crt" "$out_dir/trust.p12"
    echo "made $out_dir/motor.p12"
fi
if [ ! -f "$out_dir/motor.crt" ]; then
    keytool -exportcert -rfc -alias "$alias_name" -keystore "$out_dir/motor.p12" -storetype PKCS12 \
        -storepass "$pass" -file "$out_dir/motor.crt"
fi
if [ ! -f "$out_dir/trust.p12" ]; then
    keytool -importcert -noprompt -alias "$alias_name" -file "$out_dir/motor.crt" \
        -storetype PKCS12 -keystore "$out_dir/trust.p12" -storepass "$pass"
    echo "made $out_dir/trust.p12"
fi
