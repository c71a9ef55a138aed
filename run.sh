#!/usr/bin/env bash
# Starts the game in MicroEmulator's window, with the stand-ins of stubs/: the report server on
# 127.0.0.1 (HttpReporter is pointed at it) and the SMS network (loaded with --impl).
set -e
cd "$(dirname "$0")"
port="${REPORT_PORT:-8765}"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="target/classes:$(cat target/classpath.txt)"
java -cp "$cp" stubs.ReportServer "$port" &
trap 'kill $!' EXIT
java -cp "$cp" -Dquavoria.report.url="http://127.0.0.1:$port/kjava.jsp" org.microemu.app.Main \
    --impl stubs.SmsNetwork --appclassloader system quavoria.MyMIDlet
