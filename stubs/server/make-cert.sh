#!/usr/bin/env bash
# Stand-in for the app's backend, for local runs and tests: makes the stand-in server's
# self-signed certificate and the files a run needs to reach it.
#   OUTDIR/keystore.p12    the server's key and certificate (password changeit)
#   OUTDIR/truststore.p12  that certificate alone, for -Djavax.net.ssl.trustStore (password changeit)
#   OUTDIR/hosts           every host the app calls mapped to 127.0.0.1, for -Djdk.net.hosts.file
# Usage: make-cert.sh OUTDIR [LOOPBACK_IP]   (default 127.0.0.1; generated output, not committed)
set -euo pipefail
out="${1:?usage: make-cert.sh OUTDIR [LOOPBACK_IP]}"
ip="${2:-127.0.0.1}"
pass=changeit
hosts=(books.example cdn.books.example reader-host.example cdn.reader-host.example reader-sync.example
       imgs.example www.storyshelf.example www.dailypages.example en.wikipedia.org)

mkdir -p "$out"
rm -f "$out/keystore.p12" "$out/truststore.p12" "$out/standin.crt" "$out/hosts"
san="ip:$ip,dns:localhost"
for h in "${hosts[@]}"; do san="$san,dns:$h"; done

keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=books.example, O=Stand-in backend" -ext "SAN=$san" \
    -storetype PKCS12 -keystore "$out/keystore.p12" -storepass "$pass" -keypass "$pass" >/dev/null 2>&1
keytool -exportcert -rfc -alias standin -keystore "$out/keystore.p12" -storepass "$pass" -file "$out/standin.crt" >/dev/null 2>&1
keytool -importcert -noprompt -alias standin -file "$out/standin.crt" \
    -storetype PKCS12 -keystore "$out/truststore.p12" -storepass "$pass" >/dev/null 2>&1
{ echo "$ip ${hosts[*]}"; echo "127.0.0.1 localhost"; } > "$out/hosts"
echo "made $out/keystore.p12, $out/truststore.p12, $out/standin.crt and $out/hosts"
