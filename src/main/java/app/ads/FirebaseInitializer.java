/*
 * Builds and keeps one FirebaseApp per instance, choosing among fixed sets of string arguments
 * that are stored in scrambled form and unscrambled only when needed. When the class loads, the
 * static initializer unpacks the scrambled table. initialize then picks an argument set, first by
 * matching the package name and, if none matches, by the integer type, and fetches each chosen
 * value through decodeString, which unscrambles one table entry and caches it. The instance field
 * firebaseApp is the only state held per object: once it is non-null, later calls return it
 * unchanged whatever type they pass. Some types also set AppFlags.flagged before the app is
 * created.
 */
package app.ads;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * The string tables are static and shared by every instance, while the chosen app is kept per
 * instance, so each new instance runs the selection again on its first initialize call.
 */
public class FirebaseInitializer {

    /**
     * Supplies the package name for the first selection step and is passed on to
     * FB.initializeAppX; it is never null-checked, so a null Context fails with a
     * NullPointerException at the first getPackageName call.
     */
    private final Context context;
    /**
     * Package-private cache of the result. Null means no selection has produced an app yet, which
     * is why both selection blocks test it again. If FB.initializeAppX returns null, the field
     * stays null and the next call runs the whole selection again.
     */
    FirebaseApp firebaseApp;

    /**
     * Holds the entries unpacked by the static block, still scrambled; decodeString reads an entry
     * here the first time its index is requested.
     */
    private static final String[] encryptedStrings;
    /**
     * Parallel cache of the same size: a slot stays null until decodeString has unscrambled the
     * matching entry, and from then on it holds the interned result for every later call.
     */
    private static final String[] decryptedStrings;

    // Unpacks the scrambled string table: each blob holds segments, each prefixed by its length.
    static {
        // Fixed capacity. Packing more than 124 segments across the blobs would throw
        // ArrayIndexOutOfBoundsException at the store below, and packing fewer leaves the trailing
        // slots null.
        String[] strings = new String[124];
        int count = 0;
        // Each blob is parsed separately, and its first segment length comes from the matching
        // slot of firstLengths rather than from the blob itself.
        String[] blobs = {"", ""};
        // Char literals used as ints, giving the length of the first segment of each blob; every
        // later length is read from inside the blob.
        int[] firstLengths = {'!', '('};
        for (int blobIndex = 0; blobIndex < blobs.length; blobIndex++) {
            String blob = blobs[blobIndex];
            int segmentLength = firstLengths[blobIndex];
            // Offset where the current segment begins inside the blob; it restarts at 0 for each
            // blob.
            int start = 0;
            while (true) {
                // Takes the current segment. A length that runs past the end of the blob throws
                // StringIndexOutOfBoundsException, so every stored length must fit within what
                // remains of the blob.
                char[] chars = blob.substring(start, start + segmentLength).toCharArray();
                int pos = 0;
                // The do-while touches index 0 before it checks the length, so a zero-length
                // segment would throw; every segment must hold at least one char.
                do {
                    int key;
                    // The key cycles through seven values by position and restarts at position 0
                    // for each segment: chars 0 and 7 get key 17, chars 1 and 8 get key 4, and so
                    // on.
                    switch (pos % 7) {
                        case 0:
                            key = 17;
                            break;
                        case 1:
                            key = 4;
                            break;
                        case 2:
                            key = 39;
                            break;
                        case 3:
                            key = 32;
                            break;
                        case 4:
                            key = 52;
                            break;
                        case 5:
                            key = 46;
                            break;
                        default:
                            key = 85;
                            break;
                    }
                    // Every key is below 128, so only the low seven bits of a char can change, and
                    // XORing again with the same key would give back the input.
                    chars[pos] = (char) (chars[pos] ^ key);
                    pos++;
                } while (pos < chars.length);
                // Interning makes equal entries share one String object. count gives each segment
                // the next free slot in blob order, so an entry's index depends on how many
                // segments come before it.
                strings[count++] = new String(chars).intern();
                int end = start + segmentLength;
                // After each segment comes a one-char length marker. Reaching or passing the blob
                // end stops this blob, so a blob has to end exactly at a segment boundary, with no
                // marker left after the last segment.
                if (end >= blob.length()) {
                    break;
                }
                // The marker's numeric value is the length of the next segment, which starts right
                // after the marker. For example, with end 40 and a marker value of 5, the next
                // segment is substring(41, 46).
                segmentLength = blob.charAt(end);
                start = end + 1;
            }
        }
        // The scrambled table is published only after every blob has been parsed.
        encryptedStrings = strings;
        // Allocated empty; decodeString fills it lazily, so only entries that are actually
        // requested are ever unscrambled.
        decryptedStrings = new String[124];
    }

    /**
     * Only stores the context; nothing is selected or decoded until initialize is called.
     */
    public FirebaseInitializer(Context context) {
        this.context = context;
    }

    /**
     * Returns the cached app or selects one. The type is always passed on as its decimal string,
     * so FB.initializeAppX receives it even when the package name decided the argument set. For
     * example, a package matching none of the names with type 62 reaches the branch shared with
     * 82, 92, 102 and 112, and the call gets "62" as its last argument. A later call with any type
     * returns the cached app and leaves AppFlags alone.
     */
    public FirebaseApp initialize(int type) {

        // Package-specific projects take precedence over the type-based ones.
        if (firebaseApp == null) {
            // The package name is compared case-insensitively against six decoded names in turn,
            // and the first match wins because the checks are else-if branches. Every branch
            // passes three decoded values, then an empty string, then one more decoded value.
            if (context.getPackageName().equalsIgnoreCase(decodeString(10671,32220))) {
                // Passes the decoded prefix followed by the raw package name to AdUtils.logDebug.
                // This first branch has its own prefix, while the other five all use
                // decodeString(10630, 1175).
                AdUtils.logDebug(decodeString(10663,20443) + context.getPackageName());
                // Assigns whatever FB.initializeAppX returns; if that is null, the type switch
                // below still runs in this same call.
                firebaseApp = FB.initializeAppX(context,
                        decodeString(10669,17178),
                        decodeString(10698,15634),
                        decodeString(10654,27501),
                        "",
                        decodeString(10653,-30647),
                        String.valueOf(type));
            }

            else if (context.getPackageName().equalsIgnoreCase(decodeString(10626,14515))) {
                // Same pattern as the branch above with a different name and argument set. Because
                // decodeString caches by index, the shared prefix is unscrambled only once across
                // the five branches that use it.
                AdUtils.logDebug(decodeString(10630,1175) + context.getPackageName());
                firebaseApp = FB.initializeAppX(context,
                        decodeString(10676,-26987),
                        decodeString(10693,21996),
                        decodeString(10745,-10991),
                        "",
                        decodeString(10642,8023),
                        String.valueOf(type));
            }

            else if (context.getPackageName().equalsIgnoreCase(decodeString(10673,10302))) {
                // Third package check; the same prefix is passed, but the four decoded arguments
                // come from their own table indexes.
                AdUtils.logDebug(decodeString(10630,1175) + context.getPackageName());
                firebaseApp = FB.initializeAppX(context,
                        decodeString(10731,-283),
                        decodeString(10734,-12967),
                        decodeString(10656,19705),
                        "",
                        decodeString(10694,20228),
                        String.valueOf(type));
            }

            else if (context.getPackageName().equalsIgnoreCase(decodeString(10735,-1845))) {
                // Fourth package check, with the same structure and its own argument indexes.
                AdUtils.logDebug(decodeString(10630,1175) + context.getPackageName());
                firebaseApp = FB.initializeAppX(context,
                        decodeString(10667,-9390),
                        decodeString(10722,-4955),
                        decodeString(10662,2884),
                        "",
                        decodeString(10691,10525),
                        String.valueOf(type));
            }

            else if (context.getPackageName().equalsIgnoreCase(decodeString(10737,27548))) {
                // Fifth package check, with the same structure and its own argument indexes.
                AdUtils.logDebug(decodeString(10630,1175) + context.getPackageName());
                firebaseApp = FB.initializeAppX(context,
                        decodeString(10707,31698),
                        decodeString(10638,-12764),
                        decodeString(10710,-17763),
                        "",
                        decodeString(10736,22733),
                        String.valueOf(type));
            }

            else if (context.getPackageName().equalsIgnoreCase(decodeString(10661,22921))) {
                // Last package check; a package name matching none of the six falls through to the
                // type switch below.
                AdUtils.logDebug(decodeString(10630,1175) + context.getPackageName());
                firebaseApp = FB.initializeAppX(context,
                        decodeString(10646,-6272),
                        decodeString(10641,-29761),
                        decodeString(10686,32304),
                        "",
                        decodeString(10659,10455),
                        String.valueOf(type));
            }
        }

        // Tested again, rather than written as an else, so that a package match whose call
        // returned null still gets an app chosen by type.
        if (firebaseApp == null){

            // The labels are not in numeric order and default sits between 0 and 2. A switch jumps
            // to the matching label wherever it appears, so default only takes types with no
            // label, such as 1, 7, 60 or any negative number.
            switch (type){

                // Type 0 has its own argument set and, like every branch without an AppFlags line,
                // leaves the flag as it was.
                case 0:

                    // Each case reads its four decoded arguments from table indexes used by no
                    // other case in this switch.
                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10708,15689),
                            decodeString(10684,-28911),
                            decodeString(10649,3111),
                            "",
                            decodeString(10687,30353),
                            String.valueOf(type));


                    break;

                // The catch-all argument set. Its break stops control from falling into case 2,
                // which follows it in the source and would otherwise call FB.initializeAppX a
                // second time and overwrite the result with the case 2 arguments.
                default:

                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10699,-10383),
                            decodeString(10629,-10134),
                            decodeString(10741,-4649),
                            "",
                            decodeString(10625,-32568),
                            String.valueOf(type));
                    break;


                // Type 2 has a dedicated argument set and sets no flag.
                case 2:

                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10666,7285),
                            decodeString(10718,15506),
                            decodeString(10677,-25882),
                            "",
                            decodeString(10703,-23928),
                            String.valueOf(type));
                    break;


                // AppFlags.flagged is set before the app is created, so it is raised even if
                // FB.initializeAppX throws or returns null. The types that set it are 3, 5, 63,
                // 83, 86, 93, 103, 113 and 123, and nothing in this class ever clears it.
                case 3:

                    AppFlags.flagged = true;
                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10721,14599),
                            decodeString(10658,21049),
                            decodeString(10702,-16251),
                            "",
                            decodeString(10733,29088),
                            String.valueOf(type));
                    break;

                // Types 4 and 6 each have their own arguments and leave the flag alone.
                case 4:
                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10712,-19847),
                            decodeString(10725,-18718),
                            decodeString(10744,-15686),
                            "",
                            decodeString(10643,-2063),
                            String.valueOf(type));
                    break;

                // Type 5 sets the flag just as type 3 does, but passes a different argument set.
                case 5:

                    AppFlags.flagged = true;
                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10742,12973),
                            decodeString(10747,-19555),
                            decodeString(10713,17853),
                            "",
                            decodeString(10636,-15588),
                            String.valueOf(type));

                    break;

                case 6:
                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10705,16684),
                            decodeString(10728,-18946),
                            decodeString(10697,-25096),
                            "",
                            decodeString(10720,-14179),
                            String.valueOf(type));
                    break;


                // Types 61, 81, 91, 101, 111 and 121 each have an argument set of their own.
                case 61:

                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10717,-29682),
                            decodeString(10637,-8238),
                            decodeString(10746,11312),
                            "",
                            decodeString(10665,-11043),
                            String.valueOf(type));
                    break;

                // Five stacked labels share one argument set, so only the trailing decimal string
                // tells them apart in the call; for example, 102 passes "102".
                case 62 :
                case 82 :
                case 92 :
                case 102 :
                case 112 :

                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10675,20937),
                            decodeString(10690,9863),
                            decodeString(10679,-8776),
                            "",
                            decodeString(10655,-5272),
                            String.valueOf(type));
                    break;


                // Of the types 63, 83, 93, 103, 113 and 123, every one sets the flag before its
                // call.
                case 63:

                    AppFlags.flagged = true;
                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10680,31246),
                            decodeString(10724,-27314),
                            decodeString(10647,9383),
                            "",
                            decodeString(10652,-12040),
                            String.valueOf(type));
                    break;

                case 81:

                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10682,-21960),
                            decodeString(10700,-24761),
                            decodeString(10685,-14612),
                            "",
                            decodeString(10678,-24272),
                            String.valueOf(type));
                    break;

                case 83:

                    AppFlags.flagged = true;
                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10704,21209),
                            decodeString(10716,3491),
                            decodeString(10729,-29617),
                            "",
                            decodeString(10743,23893),
                            String.valueOf(type));
                    break;


                // Type 86 has no neighbouring 84 or 85 label; those values, like any other
                // unlisted number, go to default.
                case 86:

                    AppFlags.flagged = true;
                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10739,-26466),
                            decodeString(10727,31486),
                            decodeString(10750,-14981),
                            "",
                            decodeString(10751,-25271),
                            String.valueOf(type));
                    break;




                // Type 91 uses its own arguments, while 92 joins the shared group above.
                case 91 :

                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10689,-26852),
                            decodeString(10664,-5031),
                            decodeString(10681,-32709),
                            "",
                            decodeString(10714,13224),
                            String.valueOf(type));
                    break;


                case 93:
                    AppFlags.flagged = true;
                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10624,5552),
                            decodeString(10726,-2022),
                            decodeString(10738,-17841),
                            "",
                            decodeString(10730,27021),
                            String.valueOf(type));
                    break;


                // Type 101 has its own arguments; 102 is in the shared group, and 103 raises the
                // flag.
                case 101:


                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10627,-19348),
                            decodeString(10650,-3988),
                            decodeString(10628,-30494),
                            "",
                            decodeString(10640,-22755),
                            String.valueOf(type));
                    break;


                case 103:
                    AppFlags.flagged = true;
                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10674,10126),
                            decodeString(10732,-4045),
                            decodeString(10701,-1625),
                            "",
                            decodeString(10696,15050),
                            String.valueOf(type));
                    break;


                case 111:

                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10719,31914),
                            decodeString(10668,24569),
                            decodeString(10670,-2213),
                            "",
                            decodeString(10672,-5436),
                            String.valueOf(type));
                    break;

                // Type 115 sits between 111 and 113 in the source, which has no effect on which
                // label matches.
                case 115:

                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10749,3435),
                            decodeString(10657,-20186),
                            decodeString(10706,-10730),
                            "",
                            decodeString(10709,8745),
                            String.valueOf(type));

                    break;

                case 113:

                    AppFlags.flagged = true;
                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10639,-3983),
                            decodeString(10645,-24768),
                            decodeString(10660,-20521),
                            "",
                            decodeString(10711,-13014),
                            String.valueOf(type));
                    break;


                case 121 :

                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10648,-14264),
                            decodeString(10715,11056),
                            decodeString(10695,-26187),
                            "",
                            decodeString(10692,-31477),
                            String.valueOf(type));

                    break;


                // Type 122 has its own arguments, unlike 62, 82, 92, 102 and 112, which share one
                // set.
                case 122 :

                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10748,-30766),
                            decodeString(10723,-6658),
                            decodeString(10740,1833),
                            "",
                            decodeString(10651,26526),
                            String.valueOf(type));
                    break;

                case 123 :
                    AppFlags.flagged = true;
                    firebaseApp = FB.initializeAppX(context,
                            decodeString(10688,-28872),
                            decodeString(10683,20482),
                            decodeString(10644,18657),
                            "",
                            decodeString(10631,-6188),
                            String.valueOf(type));
                    break;



            }
        }

        // The result can be null when the chosen call returned null. In that case the next call
        // may select again, possibly with a different type.
        return firebaseApp;

    }

    // Decodes an entry of the string table, caching the result.
    private static String decodeString(int l, int bId) {
        // The first argument becomes the table index through an XOR with 0x29f5 and a 16-bit mask.
        // For 10671 that is 0x29AF ^ 0x29F5 = 0x5A, which is index 90. Any argument whose index
        // falls outside 0 to 123 throws ArrayIndexOutOfBoundsException.
        l ^= 0x29f5;
        // For the positive values used here the mask changes nothing, and it stops a negative
        // argument from producing a negative index.
        l &= 0xffff;
        // The cache is keyed by index alone, so bId matters only on the first call for an index.
        // Every call site must pair an index with the same bId, as the repeated 10630/1175 pair
        // does.
        if (decryptedStrings[l] == null) {
            int j;
            int k3;
            // toCharArray gives a new array, so the work below leaves the stored table entry
            // untouched. A slot the static block left null would throw NullPointerException here.
            char[] array = encryptedStrings[l].toCharArray();
            // Only the low byte of the first scrambled char selects the table value, and it is
            // read before the loop below changes array[0].
            k3 = (array[0] & 0xff);
            // Maps selector bytes 0 to 254 to a value j between 0 and 255; 255 has no label and
            // takes the default.
            switch (k3) {
                default:
                    j = 212;
                    break;
                case 0:
                    j = 233;
                    break;
                case 1:
                    j = 142;
                    break;
                case 2:
                    j = 70;
                    break;
                case 3:
                    j = 157;
                    break;
                case 4:
                    j = 180;
                    break;
                case 5:
                    j = 2;
                    break;
                case 6:
                    j = 23;
                    break;
                case 7:
                    j = 183;
                    break;
                case 8:
                    j = 92;
                    break;
                case 9:
                    j = 7;
                    break;
                case 10:
                    j = 117;
                    break;
                case 11:
                    j = 174;
                    break;
                case 12:
                    j = 224;
                    break;
                case 13:
                    j = 149;
                    break;
                case 14:
                    j = 21;
                    break;
                case 15:
                    j = 208;
                    break;
                case 16:
                    j = 69;
                    break;
                case 17:
                    j = 97;
                    break;
                case 18:
                    j = 154;
                    break;
                case 19:
                    j = 3;
                    break;
                case 20:
                    j = 214;
                    break;
                case 21:
                    j = 8;
                    break;
                case 22:
                    j = 62;
                    break;
                case 23:
                    j = 159;
                    break;
                case 24:
                    j = 147;
                    break;
                case 25:
                    j = 199;
                    break;
                case 26:
                    j = 87;
                    break;
                case 27:
                    j = 200;
                    break;
                case 28:
                    j = 227;
                    break;
                case 29:
                    j = 75;
                    break;
                case 30:
                    j = 176;
                    break;
                case 31:
                    j = 67;
                    break;
                case 32:
                    j = 6;
                    break;
                case 33:
                    j = 95;
                    break;
                case 34:
                    j = 105;
                    break;
                case 35:
                    j = 96;
                    break;
                case 36:
                    j = 160;
                    break;
                case 37:
                    j = 120;
                    break;
                case 38:
                    j = 29;
                    break;
                case 39:
                    j = 22;
                    break;
                case 40:
                    j = 238;
                    break;
                case 41:
                    j = 59;
                    break;
                case 42:
                    j = 235;
                    break;
                case 43:
                    j = 20;
                    break;
                case 44:
                    j = 141;
                    break;
                case 45:
                    j = 85;
                    break;
                case 46:
                    j = 210;
                    break;
                case 47:
                    j = 248;
                    break;
                case 48:
                    j = 131;
                    break;
                case 49:
                    j = 1;
                    break;
                case 50:
                    j = 209;
                    break;
                case 51:
                    j = 48;
                    break;
                case 52:
                    j = 116;
                    break;
                case 53:
                    j = 169;
                    break;
                case 54:
                    j = 78;
                    break;
                case 55:
                    j = 240;
                    break;
                case 56:
                    j = 47;
                    break;
                case 57:
                    j = 146;
                    break;
                case 58:
                    j = 249;
                    break;
                case 59:
                    j = 203;
                    break;
                case 60:
                    j = 165;
                    break;
                case 61:
                    j = 38;
                    break;
                case 62:
                    j = 140;
                    break;
                case 63:
                    j = 161;
                    break;
                case 64:
                    j = 232;
                    break;
                case 65:
                    j = 122;
                    break;
                case 66:
                    j = 98;
                    break;
                case 67:
                    j = 143;
                    break;
                case 68:
                    j = 12;
                    break;
                case 69:
                    j = 250;
                    break;
                case 70:
                    j = 138;
                    break;
                case 71:
                    j = 40;
                    break;
                case 72:
                    j = 99;
                    break;
                case 73:
                    j = 76;
                    break;
                case 74:
                    j = 50;
                    break;
                case 75:
                    j = 74;
                    break;
                case 76:
                    j = 177;
                    break;
                case 77:
                    j = 207;
                    break;
                case 78:
                    j = 197;
                    break;
                case 79:
                    j = 27;
                    break;
                case 80:
                    j = 39;
                    break;
                case 81:
                    j = 10;
                    break;
                case 82:
                    j = 195;
                    break;
                case 83:
                    j = 179;
                    break;
                case 84:
                    j = 162;
                    break;
                case 85:
                    j = 206;
                    break;
                case 86:
                    j = 156;
                    break;
                case 87:
                    j = 252;
                    break;
                case 88:
                    j = 90;
                    break;
                case 89:
                    j = 255;
                    break;
                case 90:
                    j = 247;
                    break;
                case 91:
                    j = 123;
                    break;
                case 92:
                    j = 60;
                    break;
                case 93:
                    j = 80;
                    break;
                case 94:
                    j = 34;
                    break;
                case 95:
                    j = 104;
                    break;
                case 96:
                    j = 111;
                    break;
                case 97:
                    j = 158;
                    break;
                case 98:
                    j = 49;
                    break;
                case 99:
                    j = 181;
                    break;
                case 100:
                    j = 198;
                    break;
                case 101:
                    j = 202;
                    break;
                case 102:
                    j = 118;
                    break;
                case 103:
                    j = 125;
                    break;
                case 104:
                    j = 66;
                    break;
                case 105:
                    j = 170;
                    break;
                case 106:
                    j = 93;
                    break;
                case 107:
                    j = 130;
                    break;
                case 108:
                    j = 14;
                    break;
                case 109:
                    j = 24;
                    break;
                case 110:
                    j = 236;
                    break;
                case 111:
                    j = 137;
                    break;
                case 112:
                    j = 84;
                    break;
                case 113:
                    j = 9;
                    break;
                case 114:
                    j = 150;
                    break;
                case 115:
                    j = 127;
                    break;
                case 116:
                    j = 13;
                    break;
                case 117:
                    j = 168;
                    break;
                case 118:
                    j = 189;
                    break;
                case 119:
                    j = 26;
                    break;
                case 120:
                    j = 35;
                    break;
                case 121:
                    j = 72;
                    break;
                case 122:
                    j = 106;
                    break;
                case 123:
                    j = 187;
                    break;
                case 124:
                    j = 175;
                    break;
                case 125:
                    j = 81;
                    break;
                case 126:
                    j = 63;
                    break;
                case 127:
                    j = 251;
                    break;
                case 128:
                    j = 52;
                    break;
                case 129:
                    j = 28;
                    break;
                case 130:
                    j = 191;
                    break;
                case 131:
                    j = 100;
                    break;
                case 132:
                    j = 196;
                    break;
                case 133:
                    j = 184;
                    break;
                case 134:
                    j = 132;
                    break;
                case 135:
                    j = 109;
                    break;
                case 136:
                    j = 91;
                    break;
                case 137:
                    j = 45;
                    break;
                case 138:
                    j = 221;
                    break;
                case 139:
                    j = 46;
                    break;
                case 140:
                    j = 126;
                    break;
                case 141:
                    j = 113;
                    break;
                case 142:
                    j = 31;
                    break;
                case 143:
                    j = 4;
                    break;
                case 144:
                    j = 219;
                    break;
                case 145:
                    j = 188;
                    break;
                case 146:
                    j = 88;
                    break;
                case 147:
                    j = 217;
                    break;
                case 148:
                    j = 36;
                    break;
                case 149:
                    j = 101;
                    break;
                case 150:
                    j = 231;
                    break;
                case 151:
                    j = 222;
                    break;
                case 152:
                    j = 37;
                    break;
                case 153:
                    j = 18;
                    break;
                case 154:
                    j = 51;
                    break;
                case 155:
                    j = 242;
                    break;
                case 156:
                    j = 110;
                    break;
                case 157:
                    j = 134;
                    break;
                case 158:
                    j = 253;
                    break;
                case 159:
                    j = 239;
                    break;
                case 160:
                    j = 139;
                    break;
                case 161:
                    j = 228;
                    break;
                case 162:
                    j = 11;
                    break;
                case 163:
                    j = 73;
                    break;
                case 164:
                    j = 42;
                    break;
                case 165:
                    j = 190;
                    break;
                case 166:
                    j = 115;
                    break;
                case 167:
                    j = 77;
                    break;
                case 168:
                    j = 129;
                    break;
                case 169:
                    j = 153;
                    break;
                case 170:
                    j = 218;
                    break;
                case 171:
                    j = 193;
                    break;
                case 172:
                    j = 57;
                    break;
                case 173:
                    j = 216;
                    break;
                case 174:
                    j = 133;
                    break;
                case 175:
                    j = 121;
                    break;
                case 176:
                    j = 119;
                    break;
                case 177:
                    j = 5;
                    break;
                case 178:
                    j = 136;
                    break;
                case 179:
                    j = 135;
                    break;
                case 180:
                    j = 223;
                    break;
                case 181:
                    j = 15;
                    break;
                case 182:
                    j = 108;
                    break;
                case 183:
                    j = 61;
                    break;
                case 184:
                    j = 19;
                    break;
                case 185:
                    j = 204;
                    break;
                case 186:
                    j = 226;
                    break;
                case 187:
                    j = 102;
                    break;
                case 188:
                    j = 124;
                    break;
                case 189:
                    j = 167;
                    break;
                case 190:
                    j = 178;
                    break;
                case 191:
                    j = 0;
                    break;
                case 192:
                    j = 32;
                    break;
                case 193:
                    j = 164;
                    break;
                case 194:
                    j = 244;
                    break;
                case 195:
                    j = 30;
                    break;
                case 196:
                    j = 220;
                    break;
                case 197:
                    j = 94;
                    break;
                case 198:
                    j = 44;
                    break;
                case 199:
                    j = 172;
                    break;
                case 200:
                    j = 65;
                    break;
                case 201:
                    j = 54;
                    break;
                case 202:
                    j = 215;
                    break;
                case 203:
                    j = 194;
                    break;
                case 204:
                    j = 17;
                    break;
                case 205:
                    j = 254;
                    break;
                case 206:
                    j = 112;
                    break;
                case 207:
                    j = 103;
                    break;
                case 208:
                    j = 107;
                    break;
                case 209:
                    j = 205;
                    break;
                case 210:
                    j = 237;
                    break;
                case 211:
                    j = 89;
                    break;
                case 212:
                    j = 155;
                    break;
                case 213:
                    j = 213;
                    break;
                case 214:
                    j = 241;
                    break;
                case 215:
                    j = 230;
                    break;
                case 216:
                    j = 41;
                    break;
                case 217:
                    j = 55;
                    break;
                case 218:
                    j = 144;
                    break;
                case 219:
                    j = 225;
                    break;
                case 220:
                    j = 145;
                    break;
                case 221:
                    j = 16;
                    break;
                case 222:
                    j = 182;
                    break;
                case 223:
                    j = 246;
                    break;
                case 224:
                    j = 53;
                    break;
                case 225:
                    j = 243;
                    break;
                case 226:
                    j = 64;
                    break;
                case 227:
                    j = 229;
                    break;
                case 228:
                    j = 192;
                    break;
                case 229:
                    j = 234;
                    break;
                case 230:
                    j = 58;
                    break;
                case 231:
                    j = 114;
                    break;
                case 232:
                    j = 71;
                    break;
                case 233:
                    j = 245;
                    break;
                case 234:
                    j = 79;
                    break;
                case 235:
                    j = 148;
                    break;
                case 236:
                    j = 185;
                    break;
                case 237:
                    j = 25;
                    break;
                case 238:
                    j = 83;
                    break;
                case 239:
                    j = 166;
                    break;
                case 240:
                    j = 163;
                    break;
                case 241:
                    j = 151;
                    break;
                case 242:
                    j = 128;
                    break;
                case 243:
                    j = 186;
                    break;
                case 244:
                    j = 56;
                    break;
                case 245:
                    j = 173;
                    break;
                case 246:
                    j = 33;
                    break;
                case 247:
                    j = 152;
                    break;
                case 248:
                    j = 86;
                    break;
                case 249:
                    j = 43;
                    break;
                case 250:
                    j = 211;
                    break;
                case 251:
                    j = 68;
                    break;
                case 252:
                    j = 171;
                    break;
                case 253:
                    j = 82;
                    break;
                case 254:
                    j = 201;
                    break;
            }
            // First seed: the low byte of bId minus j, wrapped into 0 to 255. A negative bId works
            // because of the mask: -30647 & 0xffff is 34889 (0x8849), whose low byte is 73, and
            // with j = 212 that gives 73 - 212 = -139, plus 256, which is 117.
            int i = (bId & 0xff) - j;
            if (i < 0) {
                i += 256;
            }
            // The second seed uses bits 8 to 15 of bId: for -30647 that is 0x88 = 136, and 136 -
            // 212 = -76 wraps to 180. j is reused to hold this seed because its table value has
            // now been used by both subtractions.
            j = ((bId & 0xffff) >>> 8) - j;
            if (j < 0) {
                j += 256;
            }
            // k3 is reused as the position counter. Even positions use seed i and odd positions
            // use seed j, so the two seeds form separate chains interleaved across the string.
            for (k3 = 0; k3 < array.length; k3++) {
                if (k3 % 2 == 0) {
                    // The seed is below 256, so only the low byte of the char changes and the high
                    // byte passes through.
                    array[k3] ^= i;
                    // The next even seed is the char just produced XORed with the old seed rotated
                    // left five bits within a byte. For example, seed 7 rotates to 224 (0xE0), so
                    // a produced char 0x41 gives 0x41 ^ 0xE0 = 0xA1. Because each seed depends on
                    // the char before it, one altered char changes every later char in the same
                    // chain.
                    i = (array[k3] ^ (i << 5 | i >>> 3)) & 0xff;
                } else {
                    // The odd positions take the same step with the second seed, which never mixes
                    // with the even chain.
                    array[k3] ^= j;
                    j = (array[k3] ^ (j << 5 | j >>> 3)) & 0xff;
                }
            }
            // Interned and stored, so later calls for this index skip all of the work above and
            // return the identical String object.
            decryptedStrings[l] = new String(array).intern();
        }
        // Never null when the method returns normally, because a cache miss fills the slot just
        // above.
        return decryptedStrings[l];
    }
}
