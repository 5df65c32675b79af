/*
 * Holds the stored SQL-injection filter settings: two switches and four lists, one selected and
 * one custom list each for forbidden words and special characters, kept Base64-encoded and decoded
 * on read. getInstance loads the stored configuration under a class lock. When nothing has been
 * configured yet, it fills the selected lists from cloud-supplied or built-in defaults, then
 * pushes the switches and selected lists into EscapeSqlHelper. An environment-change listener
 * clears the cached instance, so the next getInstance call reloads and pushes again.
 * setForbidWords and setSpecialChars update both the stored list and EscapeSqlHelper, while the
 * other setters only change stored values.
 */
package com.fr.decision.config;

import com.fr.base.Base64;
import com.fr.base.Base64EncoderDecoder;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;
import com.fr.data.impl.EscapeSqlHelper;
import com.fr.general.CloudCenter;
import com.fr.general.GeneralContext;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.EnvChangedListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PreventSqlInjConfig extends DefaultConfiguration {
    public static final String XML_TAG = "PreventSqlInjConfig";

    /**
     * Pipe-separated alternatives, each a case-insensitive whole-word match built from \b and
     * (?i); getForbidWordFormCloud splits it into one entry per word, e.g. "\b(?i)and\b".
     */
    private static final String DEFAULT_FORBID_KEY = "\\b(?i)and\\b|\\b(?i)exec\\b|\\b(?i)insert\\b|\\b(?i)select\\b|\\b" +
            "(?i)delete\\b|\\b(?i)update\\b|\\b(?i)count\\b|\\b(?i)chr\\b|\\b(?i)mid\\b|\\b(?i)master\\b|" +
            "\\b(?i)truncate\\b|\\b(?i)char\\b|\\b(?i)declare\\b|\\b(?i)or\\b|\\b(?i)drop\\b|" +
            "\\b(?i)create\\b|\\b(?i)alert\\b";
    /**
     * Splitting on the pipe gives three entries: a single quote, a semicolon and a double hyphen.
     */
    private static final String DEFAULT_SPECIAL_CHAR = "'|;|--";
    /**
     * String.split takes a regex, so the pipe must be escaped; a bare "|" would match the empty
     * string and split between every character.
     */
    private static final String REGEX_DEFAULT_SPILT = "\\|";

    /**
     * Volatile so that other threads see both the unlocked read in getInstance and the null
     * written by the environment listener.
     */
    private static volatile PreventSqlInjConfig preventSqlInjConfig = null;

    /**
     * Only the selected lists are pushed to EscapeSqlHelper; the custom lists only feed the
     * unselected views. Every entry is stored as Base64 of its UTF-8 bytes.
     */
    private ColConf<Collection<String>> selectedForbidWordList = Holders.collection(new ArrayList<String>(), String.class);
    private ColConf<Collection<String>> customForbidWordList = Holders.collection(new ArrayList<String>(), String.class);
    private ColConf<Collection<String>> selectedSpecialCharList = Holders.collection(new ArrayList<String>(), String.class);
    private ColConf<Collection<String>> customSpecialCharList = Holders.collection(new ArrayList<String>(), String.class);

    /**
     * These defaults are part of the needInit test, so changing either one changes when the
     * default lists get seeded.
     */
    private Conf<Boolean> useForbidWord = Holders.simple(true);
    private Conf<Boolean> useEscapeSpecialChar = Holders.simple(false);



    public static PreventSqlInjConfig getInstance(){
        if (null == preventSqlInjConfig) {
            synchronized (PreventSqlInjConfig.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // loading and seeding twice.
                if (null == preventSqlInjConfig) {
                    refreshPreventSqlInjConfig();
                }
            }
        }
        return preventSqlInjConfig;
    }

    static {
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                // Only clears the cache; the rebuild happens on the next getInstance call.
                preventSqlInjConfig = null;
            }
        });
    }

    private static void refreshPreventSqlInjConfig() {
        PreventSqlInjConfig config = (PreventSqlInjConfig) ConfigContext.getConfigInstance(PreventSqlInjConfig.class);
        // A failure while seeding or pushing is logged, and the loaded instance is still cached
        // below, so getInstance does not retry on later calls.
        try {
            config.generateDefaultConfig();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("PreventSqlInjection init error.", e);
        }
        // Assigned after generateDefaultConfig, so a thread that passes the unlocked check sees an
        // instance whose settings have already been pushed.
        preventSqlInjConfig = config;
    }

    /**
     * True only when all four lists are empty and both switches still hold their defaults. A user
     * who clears every list and leaves the switches alone will get the defaults seeded again on
     * the next load.
     */
    private boolean needInit() {
        return selectedForbidWordList.get().isEmpty()
                && customForbidWordList.get().isEmpty()
                && selectedSpecialCharList.get().isEmpty()
                && customSpecialCharList.get().isEmpty()
                && useForbidWord.get()
                && !useEscapeSpecialChar.get();
    }

    private void generateDefaultConfig(){
        // Only the selected lists are seeded; the custom lists stay empty.
        if (needInit()) {
            String[] fwArr = getForbidWordFormCloud();
            ArrayList<String> fwList = new ArrayList<String>();
            Collections.addAll(fwList, fwArr);
            this.selectedForbidWordList.set(encodeSpecialWords(fwList));
            String[] scArr = getSpecialCharFormCloud();
            ArrayList<String> scList = new ArrayList<String>();
            Collections.addAll(scList, scArr);
            this.selectedSpecialCharList.set(encodeSpecialWords(scList));
        }
        // Runs on every load, not just after seeding, so EscapeSqlHelper mirrors the stored state
        // after each reload. The lists are passed in decoded form.
        EscapeSqlHelper.getInstance().setUseForbidWord(this.useForbidWord.get());
        EscapeSqlHelper.getInstance().setSelectedForbidWord(this.getForbidWords());
        EscapeSqlHelper.getInstance().setUseEscapeSpecialChar(this.useEscapeSpecialChar.get());
        EscapeSqlHelper.getInstance().setSelectedSpecialChar(this.getSpecialChars());
    }

    public boolean isUseForbidWord() {
        return useForbidWord.get();
    }

    public void setUseForbidWord(boolean useForbidWord) {
        this.useForbidWord.set(useForbidWord);
    }

    public boolean isUseEscapeSpecialChar() {
        return useEscapeSpecialChar.get();
    }

    public void setUseEscapeSpecialChar(boolean useEscapeSpecialChar) {
        this.useEscapeSpecialChar.set(useEscapeSpecialChar);
    }

    /**
     * Null is rejected with false and nothing changes; an empty array clears the list. The list is
     * stored encoded but handed to EscapeSqlHelper as given.
     */
    public boolean setForbidWords(String[] words){
        if(words==null){
            return false;
        }
        this.selectedForbidWordList.set(encodeSpecialWords(words));
        EscapeSqlHelper.getInstance().setSelectedForbidWord(words);
        return true;
    }

    /**
     * Not pushed to EscapeSqlHelper; custom words only show up through getUnselectedForbidWords.
     */
    public boolean setCustomForbidWords(String[] words){
        if(words==null){
            return false;
        }
        this.customForbidWordList.set(encodeSpecialWords(words));
        return true;
    }

    public String[] getForbidWords(){
        // Decodes every stored entry and copies the result into an array sized to the stored
        // count.
        return decodeSpecialWords(this.selectedForbidWordList.get()).toArray(new String[this.selectedForbidWordList.get().size()]);
    }

    public String[] getCustomForbidWords(){
        return decodeSpecialWords(this.customForbidWordList.get()).toArray(new String[this.customForbidWordList.get().size()]);
    }

    /**
     * Result is the cloud or default words plus the custom words, minus every selected word.
     * Example: defaults A and B, custom C, selected B gives A and C.
     */
    public String[] getUnselectedForbidWords(){
        ArrayList<String> ufwList = new ArrayList<String>();
        // 防止重复修改导致未选择的词语逐渐累积
        String[] forbidKeyFormCloud = getForbidWordFormCloud();
        Collections.addAll(ufwList, forbidKeyFormCloud);
        ufwList.addAll(decodeSpecialWords(this.customForbidWordList.get()));
        ufwList.removeAll(decodeSpecialWords(this.selectedForbidWordList.get()));
        return ufwList.toArray(new String[]{});
    }
    public boolean setSpecialChars(String[] chars){
        if(chars==null){
            return false;
        }
        this.selectedSpecialCharList.set(encodeSpecialWords(chars));
        EscapeSqlHelper.getInstance().setSelectedSpecialChar(chars);
        return true;
    }

    public boolean setCustomSpecialChars(String[] chars){
        if(chars==null){
            return false;
        }
        this.customSpecialCharList.set(encodeSpecialWords(chars));
        return true;
    }

    public String[] getSpecialChars(){
        return decodeSpecialWords(this.selectedSpecialCharList.get()).toArray(new String[this.selectedSpecialCharList.get().size()]);
    }

    public String[] getCustomSpecialChars(){
        return decodeSpecialWords(this.customSpecialCharList.get()).toArray(new String[this.customSpecialCharList.get().size()]);
    }

    /**
     * Same rule as getUnselectedForbidWords, applied to special characters.
     */
    public String[] getUnselectedSpecialChars(){
        ArrayList<String> uscList = new ArrayList<String>();
        // 防止重复修改导致未选择的词语逐渐累积
        String[] specialCharFormCloud = getSpecialCharFormCloud();
        Collections.addAll(uscList, specialCharFormCloud);
        uscList.addAll(decodeSpecialWords(this.customSpecialCharList.get()));
        uscList.removeAll(decodeSpecialWords(this.selectedSpecialCharList.get()));
        return uscList.toArray(new String[]{});
    }

    private String[] getForbidWordFormCloud(){
        // DEFAULT_FORBID_KEY is passed as the fallback value for this cloud key.
        String forbidWord = CloudCenter.getInstance().acquireConf("sqlagainject.special", DEFAULT_FORBID_KEY);
        return forbidWord.split(REGEX_DEFAULT_SPILT);
    }

    private String[] getSpecialCharFormCloud(){
        String escapeChar = CloudCenter.getInstance().acquireConf("sqlagainject.sym", DEFAULT_SPECIAL_CHAR);
        return escapeChar.split(REGEX_DEFAULT_SPILT);
    }

    private List<String> encodeSpecialWords(List<String> originWords){
        // Converts to an array so both overloads share one encoding loop.
        return encodeSpecialWords(originWords.toArray(new String[originWords.size()]));
    }

    private List<String> encodeSpecialWords(String[] originWords) {
        List<String> encodeOriginWords = new ArrayList<String>();
        if(originWords!=null){
            for (String originWord : originWords) {
                try {
                    // A word whose encoding throws is logged and dropped, so the result can be
                    // shorter than the input.
                    encodeOriginWords.add(Base64.encode(originWord.getBytes("UTF-8")));
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
        return encodeOriginWords;
    }


    /**
     * An entry that passes isBaseEncode is decoded, and any other entry is kept as stored text, so
     * plain-text values still read back. An entry that throws is logged and skipped.
     */
    private List<String> decodeSpecialWords(Collection encodeOriginWords) {
        List<String> originWords = new ArrayList<String>();
        if(encodeOriginWords!=null){
            for (Object encodeOriginWord : encodeOriginWords) {
                try {
                    String word = encodeOriginWord.toString();
                    if(isBaseEncode(word)){
                        originWords.add(new String(Base64.decode(word), "UTF-8"));
                    }else{
                        originWords.add(word);
                    }
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
        return originWords;
    }

    private boolean isBaseEncode(String string){
        try {
            // Delegates the test to Base64EncoderDecoder on the UTF-8 bytes. Every JVM supports
            // UTF-8, so the false fallback below only satisfies the checked exception.
            return Base64EncoderDecoder.isArrayByteBase64(string.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ignore) {
        }
        return false;
    }
}
