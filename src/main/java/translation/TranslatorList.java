package translation;

import java.util.List;

import types.Translator;

public final class TranslatorList {
    private final List<Translator> translators;

    /**
     * @param translators The list of {@link Translator}s.
     */
    public TranslatorList(List<? extends Translator> translators) {
        // Unchecked cast; the caller's list is kept by reference, so later changes to it show
        // through getTranslators().
        this.translators = (List<Translator>) translators;
    }

    /**
     * Get all the translators contained in this translator list.
     *
     * @return List of {@link Translator}s.
     */
    public final List<Translator> getTranslators() {
        return translators;
    }

}
