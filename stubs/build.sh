#!/usr/bin/env bash
# Build step run by pom.xml (compile): the stand-ins of stubs/. Builds the native stand-in libraries
# into target/native and makes the stand-in service's self-signed TLS key (for tv-service.example and
# updates.example) and the trust store for it; they are made again when this script changes.
set -euo pipefail
JAVA_HOME=${1:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/native target/stubs
for lib in video_thread_lib tv_lib; do
    gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
        -o target/native/lib$lib.so stubs/native/$lib.c -lpthread
done
if [ ! -f target/stubs/truststore.jks ] || [ stubs/build.sh -nt target/stubs/truststore.jks ]; then
    rm -f target/stubs/service.p12 target/stubs/service.crt target/stubs/truststore.jks
    keytool -genkeypair -keystore target/stubs/service.p12 -storetype PKCS12 -storepass changeit \
        -alias service -keyalg RSA -keysize 2048 -validity 3650 -dname CN=tv-service.example \
        -ext SAN=dns:tv-service.example,dns:updates.example
    keytool -exportcert -keystore target/stubs/service.p12 -storepass changeit -alias service \
        -file target/stubs/service.crt
    keytool -importcert -noprompt -keystore target/stubs/truststore.jks -storetype JKS -storepass changeit \
        -alias service -file target/stubs/service.crt
fi
