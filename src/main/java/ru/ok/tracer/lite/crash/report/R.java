package ru.ok.tracer.lite.crash.report;

public final class R {
    private R() { }

    public static final class raw {
        public static final int rootca_ssl_rsa2022 = 0x7f110007;

        private raw() { }
    }
}
