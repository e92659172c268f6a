-- Config of the XMPP server that the RPC-over-XMPP tests, the demo client and the stand-in UCP
-- server talk to: prosody (Debian's package, a real server) on loopback only, domain "localhost",
-- c2s on 5222 with required TLS (self-signed certificate made by start-prosody.sh), plain internal
-- accounts. start-prosody.sh starts it with a copy of this file in /var/lib/uci-prosody, where its
-- state lives.

pidfile = "/var/lib/uci-prosody/prosody.pid"
data_path = "/var/lib/uci-prosody/data"
log = { info = "/var/lib/uci-prosody/prosody.log" }
certificates = "/var/lib/uci-prosody"

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = true

modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "posix" }
modules_disabled = { "s2s" }

authentication = "internal_plain"
storage = "internal"

VirtualHost "localhost"
	ssl = {
		certificate = "/var/lib/uci-prosody/localhost.crt";
		key = "/var/lib/uci-prosody/localhost.key";
	}
