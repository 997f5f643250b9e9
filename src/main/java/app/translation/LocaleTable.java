/*
 * Keeps, for each of 14 locale codes, a hash string and a size string in two maps filled from
 * constants in the constructor. Only the set of codes is exposed.
 */
package app.translation;

import app.settings.AppSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LocaleTable {
    private final Map<String, String> hashes = new HashMap<String, String>();
    private final Map<String, String> sizes = new HashMap<String, String>();
    private final AppSettings provider;

    public LocaleTable(AppSettings provider) {
        this.provider = provider;

        put("fr", "2a3980a11bc0518b98b3a85320ec077a", "53349");
        put("pt", "da0cb6cf581323c431e786de3c072c7f", "53965");
        put("es", "b409288aac0bcf01634792a15e025d63", "53819");
        put("it", "42fecc57f476d0b6461c389ed8992d55", "53835");
        put("nl", "98672d351b72eb5581728d4b4d72225f", "53957");
        put("da", "0989fadc2602b6bd2d7a69737353746e", "54187");
        put("cs", "76942fed091b339061cedef74057cb94", "54183");
        put("pl", "90a35e4e09c88372da687005f134b456", "54159");
        put("ru", "059065cf25bdafcf153902a132e7946f", "54191");
        put("hi", "02265701715eba03490f176fb812a729", "53959");
        put("ms", "5209d6e64a126b40c58ca54d8e307623", "54157");
        put("ca", "6103a42c249424f0522bb86cbccf518d", "58693");
        put("iw", "abf93b455b94a5b63e90a53072ba4ecd", "59755");
        put("ko", "e39ca54e191f6fcadc27e3c3ea0871f2", "61747");
    }

    /**
     * Both maps are written together, so they always hold the same keys.
     */
    private void put(String name, String hash, String size) {
        hashes.put(name, hash);
        sizes.put(name, size);
    }

    /**
     * The locales of the table: the languages whose translation is still being worked on.
     */
    public Set<String> getCodes() {
        // Returns the map's live key set, not a copy, and its iteration order is not guaranteed to
        // follow insertion order.
        return hashes.keySet();
    }
}
