/*
 * Maps one BdWords entry to its words text; recognizeOcr passes the shared INSTANCE to
 * joinToString to build its newline-separated result.
 */
package recognition.bdapi;

import com.talrobex.scan.business.bdapi.data.BdWords;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class WordsExtractor extends Lambda<CharSequence> implements Function1<BdWords, CharSequence> {
    public static final WordsExtractor INSTANCE = new WordsExtractor();

    public WordsExtractor() {
        super(1);
    }

    @Override
    public final CharSequence invoke(BdWords it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.getWords();
    }
}
