package jp.co.dalrenex.atm;

public final class BuildConfig {
}
