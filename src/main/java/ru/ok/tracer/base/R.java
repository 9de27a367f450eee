package ru.ok.tracer.base;

public final class R {
    private R() { }

    public static final class raw {
        public static final int rootca_ssl_rsa2022 = 2131820551;

        private raw() { }
    }
}
