package app.rows;

import android.content.res.Configuration;
import android.os.LocaleList;

import androidx.core.os.LocaleListCompat;

public abstract class LocaleUtils {

    public static void copyLocales(Configuration base,
            Configuration src, Configuration dest) {
        final LocaleList baseLocales = base.getLocales();
        final LocaleList srcLocales = src.getLocales();
        // dest keeps its locales when equals returns true for these lists; otherwise both the list and
        // the single locale field are copied.
        if (!baseLocales.equals(srcLocales)) {
            dest.setLocales(srcLocales);
            dest.locale = src.locale;
        }
    }

    public static LocaleListCompat getAppLocales(Configuration activityConfig) {
        // Converts through language tags, so only what the tags express survives.
        return LocaleListCompat.forLanguageTags(activityConfig.getLocales().toLanguageTags());
    }

    public static void setAppLocales(LocaleListCompat locales) {
        // Changes the process-wide default locale list, not just one configuration.
        LocaleList.setDefault(LocaleList.forLanguageTags(locales.toLanguageTags()));
    }

    public static void applyLocales(Configuration config, LocaleListCompat appLocales) {
        config.setLocales(LocaleList.forLanguageTags(appLocales.toLanguageTags()));
    }
}
