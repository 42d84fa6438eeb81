/*
 * Holds five public static strings that are set once in the static initializer: one empty value
 * and four long hexadecimal-looking encoded values. The fields are not final, so any code in the
 * program can reassign them after class loading.
 */
package com.tnkfactory.ad;

public final class EncodedConstants {
    public static String plainValue;
    public static String firstEncoded;
    public static String secondEncoded;
    public static String thirdEncoded;
    public static String fourthEncoded;

    static {
        plainValue = "";
        firstEncoded = "c17d15a5f042856efe4c615128f036b596dd060d0040de8013529e7a03f5ae373b4d";
        secondEncoded = "c7760584e6589525e36d6b5537fd30a2c4e9060d304cc68e0313847b1cf0b43d294fc2449f9071e8433a9e4cfb111b066bda908ad7ea465b4ee519f10b01c47e0935aaa45c28a2840f4abc1c24acff847269c307d4426b1d6e8501e634026a1dbe82580aba0406826b585bf86d73e223936b5e98b963d575f1";
        thirdEncoded = "d171079ff556947fc06677573bf406b598cc0a1a2159cf8c0474b87011e0a52c3c47c979a2826cfd4a389660f416280d66ccaa90c0";
        fourthEncoded = "c5770cd8fd5f9a6df27c704c2ce07bb18e94021d204ac6c73953b2700beca031305adb59a8";
    }
}
