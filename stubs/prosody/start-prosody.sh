#!/bin/bash
# Starts the XMPP server (prosody, Debian's package, a real server) on loopback for the
# RPC-over-XMPP tests, the demo client and the stand-in UCP server: domain "localhost", c2s on
# 127.0.0.1:5222 with required TLS. Run as root; fine on a fresh machine and safe to run again.
#  - installs prosody and openssl with apt-get when missing;
#  - makes a self-signed certificate for "localhost" (once) and a Java truststore holding it,
#    /var/lib/uci-prosody/truststore.p12 (password "changeit"), for the JVMs that connect;
#  - creates the accounts listed below (prosodyctl register; sets the password again if present);
#  - starts prosody in the background with a copy of stubs/prosody/prosody.cfg.lua in its state
#    folder (the prosody user may not be able to read the checkout) and waits until 5222 accepts.
set -euo pipefail

STATE=/var/lib/uci-prosody
CFG="$STATE/prosody.cfg.lua"
DOMAIN=localhost

# Accounts on $DOMAIN, one "user password" a line: the RPC tests' accounts, the stand-in UCP
# server's account (it serves as ucp@localhost/ucp, the JID that XmppUcpTransport calls) and the
# accounts of the stand-in's world (stubs/ucp-world.json) with which the demo logs in.
ACCOUNTS="
rpctest1 rpctest1
rpctest2 rpctest2
ucp ucp
user1 secret1
user2 secret2
"

if [ "$(id -u)" != 0 ]; then
  echo "start-prosody.sh must run as root" >&2
  exit 1
fi

# install
if ! command -v prosodyctl >/dev/null || ! command -v openssl >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody openssl
  # the package may have started its own instance with its own config: it would hold port 5222
  prosodyctl --config /etc/prosody/prosody.cfg.lua stop >/dev/null 2>&1 || true
fi

mkdir -p "$STATE/data"
cp "$(dirname "$0")/prosody.cfg.lua" "$CFG"

# self-signed certificate and truststore
if [ ! -s "$STATE/$DOMAIN.crt" ] || [ ! -s "$STATE/$DOMAIN.key" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=$DOMAIN" \
    -addext "subjectAltName=DNS:$DOMAIN" \
    -keyout "$STATE/$DOMAIN.key" -out "$STATE/$DOMAIN.crt" 2>/dev/null
  rm -f "$STATE/truststore.p12"
fi
if [ ! -s "$STATE/truststore.p12" ]; then
  if command -v keytool >/dev/null; then
    keytool -importcert -noprompt -alias "$DOMAIN-prosody" -file "$STATE/$DOMAIN.crt" \
      -keystore "$STATE/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null
  else
    echo "keytool not found: no truststore made (install a JDK and run again)" >&2
  fi
fi
chown -R prosody:prosody "$STATE"
chmod 640 "$STATE/$DOMAIN.key"
chmod 644 "$STATE/$DOMAIN.crt"
[ -f "$STATE/truststore.p12" ] && chmod 644 "$STATE/truststore.p12"

# accounts
echo "$ACCOUNTS" | while read -r user password; do
  if [ -n "$user" ]; then
    prosodyctl --config "$CFG" register "$user" "$DOMAIN" "$password"
  fi
done

# start
if ! prosodyctl --config "$CFG" status >/dev/null 2>&1; then
  prosodyctl --config "$CFG" start
fi

# wait until c2s accepts
for _ in $(seq 1 60); do
  if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
    echo "prosody is up on 127.0.0.1:5222 (domain $DOMAIN)"
    exit 0
  fi
  sleep 0.5
done
echo "prosody did not open 127.0.0.1:5222; see $STATE/prosody.log" >&2
exit 1
