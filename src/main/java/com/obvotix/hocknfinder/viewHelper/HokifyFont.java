/*
 * Supplies an icon font to the Iconics library: each Icon constant pairs a name with a character
 * code in the font asset, and the ITypeface methods expose that mapping. Every constant name
 * starts with the "hok" mapping prefix, and getIcon resolves a key back to its constant by exact
 * enum name. The Typeface is loaded once from assets and cached in a static field shared by all
 * instances. Each Icon reaches its font object through one lazily created HokifyFont shared by all
 * constants.
 */
package com.obvotix.hocknfinder.viewHelper;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;

public final class HokifyFont implements ITypeface {

    private static Typeface typeface;

    @Override
    public final IIcon getIcon(String key) {
        // Icon.valueOf throws IllegalArgumentException for a key that is not exactly a constant
        // name, so "hok_bau" resolves while "{hok_bau}" does not.
        return Icon.valueOf(key);
    }

    @Override
    public final Typeface getTypeface(Context context) {
        // On failure null is returned and the cache stays empty, so the next call tries the asset
        // again; a successful load is reused by every later call whatever context is passed.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hokify.ttf");
            } catch (Exception e) {
                return null;
            }
        }
        return typeface;
    }

    @Override
    public final String getMappingPrefix() {
        return "hok";
    }

    @Override
    public final HashMap<String, Character> getCharacters() {
        HashMap<String, Character> characters = new HashMap<>();
        for (Icon icon : Icon.values()) {
            characters.put(icon.name(), icon.character);
        }
        return characters;
    }

    @Override
    public final String getFontName() {
        return "HokifyFont";
    }

    @Override
    public final String getVersion() {
        return "1.0";
    }

    @Override
    public final int getIconCount() {
        // Counts constants, not distinct glyphs, since codes repeat across names.
        return Icon.values().length;
    }

    @Override
    public final Collection<String> getIcons() {
        // Key set of a freshly built map, so each call allocates the full mapping again.
        return getCharacters().keySet();
    }

    @Override
    public final String getAuthor() {
        return "";
    }

    @Override
    public final String getUrl() {
        return "";
    }

    @Override
    public final String getDescription() {
        return "";
    }

    @Override
    public final String getLicense() {
        return "";
    }

    @Override
    public final String getLicenseUrl() {
        return "";
    }

    public enum Icon implements IIcon {
        hok_bauwesen_gebaeudetechnik ('\uE000'),
        hok_buero_verwaltung_personal ('\uE002'),
        hok_einkauf_logistik_verkehr ('\uE004'),
        hok_elektrotechniker_elektrofacharbeiter ('\uE005'),
        hok_gastronomie_hotellerie_tourismus ('\uE009'),
        hok_gewerbe_handwerk ('\uE010'),
        hok_recht_finanzen_projektmanagement ('\uE011'),
        hok_vertrieb_kundenberatung ('\uE011'),
        hok_test_jobs ('\uE00A'),
        hok_gesundheit_pflege_fitness ('\uE00B'),
        hok_betreuung_bildung_soziales ('\uE00B'),
        hok_produktion_fertigung_industrie ('\uE00C'),
        hok_promotion_messe_unterhaltung ('\uE00D'),
        hok_marketing_pr_medien ('\uE00D'),
        hok_naturwissenschaften ('\uE00F'),
        hok_ingenieurwesen_technik ('\uE00F'),
        hok_bau ('\uE000'),
        hok_beauty_wellness_sport ('\uE001'),
        hok_buero_administration ('\uE002'),
        hok_edv_it ('\uE003'),
        hok_einkauf_lager_transport ('\uE004'),
        hok_elektronik_installation ('\uE005'),
        hok_fahrzeugtechnik ('\uE006'),
        hok_gastro ('\uE007'),
        hok_handel ('\uE008'),
        hok_hotellerie_tourismus ('\uE009'),
        hok_lebensmittel_agrarwirtschaft ('\uE00A'),
        hok_pflege_gesundheit_bildung ('\uE00B'),
        hok_produktion_fertigung ('\uE00C'),
        hok_promotion_marketing ('\uE00D'),
        hok_reinigung_hausbetreuung_sicherheit ('\uE00E'),
        hok_technik_naturwissenschaft ('\uE00F'),
        hok_textilien_handwerk ('\uE010'),
        hok_verkauf_kundenberatung ('\uE011'),
        hok_matura ('\uE100'),
        hok_universitaet ('\uE105'),
        hok_bildende_hoehere_schule ('\uE100'),
        hok_fachschule ('\uE101'),
        hok_lehre ('\uE102'),
        hok_pflichtschule ('\uE103'),
        hok_sonstige_ausbildung ('\uE104'),
        hok_universitaet_fh ('\uE105');

        /**
         * Code of the glyph in the font, read directly by getCharacters in the outer class.
         */
        char character;

        private static ITypeface instance;

        Icon(char character) {
            this.character = character;
        }

        @Override
        public final String getFormattedName() {
            // Wraps the name in braces, e.g. hok_gastro becomes "{hok_gastro}".
            return "{" + name() + "}";
        }

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final char getCharacter() {
            return character;
        }

        @Override
        public final ITypeface getTypeface() {
            // Shared by all constants and created on the first request.
            if (instance == null) {
                instance = new HokifyFont();
            }
            return instance;
        }
    }

}
