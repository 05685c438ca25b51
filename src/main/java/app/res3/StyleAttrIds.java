/*
 * Holds int constants that pair with a set of int arrays: each array lists attribute ids, and each
 * styleIndex constant is a zero-based position that picks one entry out of one of those arrays.
 * The class has no methods, and callers read the public static fields directly. An index only
 * means something relative to the array it is used with, and the names do not say which array that
 * is. Adding, removing or reordering ids in an array therefore shifts the positions that the
 * indices rely on.
 */
package app.res3;

/**
 * Styleable attribute indices and the attribute id arrays they index into.
 */
public final class StyleAttrIds {
	/**
	 * Index values repeat freely (0, 1, 2 and 9 occur many times) because each is a position
	 * within its own array, not a unique key. Two constants with the same value may therefore name
	 * different ids. A value must stay below the length of the array it is used with, or Java
	 * throws ArrayIndexOutOfBoundsException. For example, 9 is valid for attrIdTable001 (29
	 * entries) but not for attrIdTable011 (7 entries).
	 */
	public static final int styleIndex001 = 9;
	public static final int styleIndex002 = 1;
	public static final int styleIndex003 = 0;
	public static final int styleIndex004 = 0;
	public static final int styleIndex005 = 15;
	public static final int styleIndex006 = 1;
	public static final int styleIndex007 = 11;
	public static final int styleIndex008 = 6;
	public static final int styleIndex009 = 15;
	public static final int styleIndex010 = 18;
	public static final int styleIndex011 = 9;
	public static final int styleIndex012 = 9;
	public static final int styleIndex013 = 2;
	public static final int styleIndex014 = 2;
	public static final int styleIndex015 = 8;
	public static final int styleIndex016 = 2;
	public static final int styleIndex017 = 17;
	public static final int styleIndex018 = 19;
	public static final int styleIndex019 = 23;
	public static final int styleIndex020 = 9;
	public static final int styleIndex021 = 12;
	public static final int styleIndex022 = 7;
	public static final int styleIndex023 = 0;
	public static final int styleIndex024 = 13;
	public static final int styleIndex025 = 10;
	public static final int styleIndex026 = 11;
	public static final int styleIndex027 = 8;
	public static final int styleIndex028 = 0;
	public static final int styleIndex029 = 21;
	public static final int styleIndex030 = 0;
	public static final int styleIndex031 = 2;
	public static final int styleIndex032 = 8;
	public static final int styleIndex033 = 7;
	public static final int styleIndex034 = 16;
	public static final int styleIndex035 = 17;
	public static final int styleIndex036 = 1;
	public static final int styleIndex037 = 18;
	public static final int styleIndex038 = 13;
	public static final int styleIndex039 = 14;
	public static final int styleIndex040 = 7;
	public static final int styleIndex041 = 1;
	public static final int styleIndex042 = 0;
	public static final int styleIndex043 = 11;
	public static final int styleIndex044 = 3;
	public static final int styleIndex045 = 0;
	public static final int styleIndex046 = 5;
	public static final int styleIndex047 = 6;
	public static final int styleIndex048 = 1;
	/**
	 * 27 fits only arrays with at least 28 entries: attrIdTable001 (29), attrIdTable013 (127) and
	 * attrIdTable031 (30).
	 */
	public static final int styleIndex049 = 27;
	public static final int styleIndex050 = 4;
	public static final int styleIndex051 = 7;
	public static final int styleIndex052 = 6;
	public static final int styleIndex053 = 22;
	public static final int styleIndex054 = 3;
	public static final int styleIndex055 = 1;
	public static final int styleIndex056 = 13;
	/**
	 * 29 is valid only in attrIdTable013 and attrIdTable031, and in attrIdTable031 it is the last
	 * position.
	 */
	public static final int styleIndex057 = 29;
	public static final int styleIndex058 = 24;
	public static final int styleIndex059 = 14;
	public static final int styleIndex060 = 25;
	public static final int styleIndex061 = 0;
	public static final int styleIndex062 = 5;
	public static final int styleIndex063 = 8;
	/**
	 * Runs that count upward by one, such as 0, 1, 2, 3 here, give consecutive array slots their
	 * own constants. Inserting an id early in the matching array would move every slot after it,
	 * so every constant in the run would have to change.
	 */
	public static final int styleIndex064 = 0;
	public static final int styleIndex065 = 1;
	public static final int styleIndex066 = 2;
	public static final int styleIndex067 = 3;
	public static final int styleIndex068 = 7;
	public static final int styleIndex069 = 9;
	public static final int styleIndex070 = 10;
	public static final int styleIndex071 = 12;
	public static final int styleIndex072 = 5;
	public static final int styleIndex073 = 12;
	public static final int styleIndex074 = 13;
	public static final int styleIndex075 = 7;
	public static final int styleIndex076 = 3;
	public static final int styleIndex077 = 16;
	public static final int styleIndex078 = 11;
	public static final int styleIndex079 = 14;
	public static final int styleIndex080 = 2;
	public static final int styleIndex081 = 2;
	public static final int styleIndex082 = 3;
	public static final int styleIndex083 = 4;
	public static final int styleIndex084 = 1;
	public static final int styleIndex085 = 3;
	public static final int styleIndex086 = 4;
	public static final int styleIndex087 = 5;
	public static final int styleIndex088 = 15;
	public static final int styleIndex089 = 8;
	public static final int styleIndex090 = 15;
	public static final int styleIndex091 = 10;
	public static final int styleIndex092 = 21;
	public static final int styleIndex093 = 4;
	public static final int styleIndex094 = 15;
	public static final int styleIndex095 = 17;
	public static final int styleIndex096 = 20;
	public static final int styleIndex097 = 22;
	public static final int styleIndex098 = 25;
	public static final int styleIndex099 = 26;
	public static final int styleIndex100 = 27;
	public static final int styleIndex101 = 28;
	/**
	 * A value of 0 names the first entry, which exists in every array except the two empty ones,
	 * attrIdTable004 and attrIdTable008.
	 */
	public static final int styleIndex102 = 0;
	public static final int styleIndex103 = 0;
	public static final int styleIndex104 = 0;
	public static final int styleIndex105 = 2;
	public static final int styleIndex106 = 3;
	public static final int styleIndex107 = 4;
	public static final int styleIndex108 = 5;
	public static final int styleIndex109 = 0;
	public static final int styleIndex110 = 1;
	public static final int styleIndex111 = 2;
	public static final int styleIndex112 = 3;
	public static final int styleIndex113 = 4;
	public static final int styleIndex114 = 5;
	public static final int styleIndex115 = 6;
	public static final int styleIndex116 = 7;
	public static final int styleIndex117 = 1;
	public static final int styleIndex118 = 2;
	public static final int styleIndex119 = 3;
	public static final int styleIndex120 = 0;
	public static final int styleIndex121 = 1;
	public static final int styleIndex122 = 2;
	public static final int styleIndex123 = 3;
	public static final int styleIndex124 = 2;
	public static final int styleIndex125 = 1;
	public static final int styleIndex126 = 2;
	public static final int styleIndex127 = 14;
	public static final int styleIndex128 = 22;
	public static final int styleIndex129 = 20;
	public static final int styleIndex130 = 19;
	public static final int styleIndex131 = 4;
	public static final int styleIndex132 = 0;
	public static final int styleIndex133 = 0;
	public static final int styleIndex134 = 1;
	public static final int styleIndex135 = 2;
	public static final int styleIndex136 = 3;
	public static final int styleIndex137 = 4;
	public static final int styleIndex138 = 5;
	public static final int styleIndex139 = 6;
	public static final int styleIndex140 = 1;
	public static final int styleIndex141 = 2;
	public static final int styleIndex142 = 3;
	public static final int styleIndex143 = 4;
	public static final int styleIndex144 = 5;
	public static final int styleIndex145 = 6;
	public static final int styleIndex146 = 7;
	public static final int styleIndex147 = 8;
	public static final int styleIndex148 = 9;
	public static final int styleIndex149 = 10;
	public static final int styleIndex150 = 11;
	public static final int styleIndex151 = 12;
	public static final int styleIndex152 = 13;
	public static final int styleIndex153 = 14;
	public static final int styleIndex154 = 15;
	public static final int styleIndex155 = 18;
	public static final int styleIndex156 = 19;
	public static final int styleIndex157 = 0;
	public static final int styleIndex158 = 1;
	/**
	 * Only attrIdTable013 has more than 30 entries, so 86 and the 116–126 run below can only be
	 * valid positions in that array.
	 */
	public static final int styleIndex159 = 86;
	public static final int styleIndex160 = 116;
	public static final int styleIndex161 = 117;
	public static final int styleIndex162 = 118;
	public static final int styleIndex163 = 119;
	public static final int styleIndex164 = 120;
	public static final int styleIndex165 = 121;
	public static final int styleIndex166 = 122;
	public static final int styleIndex167 = 123;
	public static final int styleIndex168 = 124;
	public static final int styleIndex169 = 125;
	/**
	 * After the large values, the indices drop back to small positions that fit many arrays, so
	 * neighbouring constants need not index the same array.
	 */
	public static final int styleIndex170 = 12;
	public static final int styleIndex171 = 6;
	public static final int styleIndex172 = 12;
	/**
	 * 126 is the last valid position of attrIdTable013, which has 127 entries. A value of 127 or
	 * more would fall outside every array in this class.
	 */
	public static final int styleIndex173 = 126;
	public static final int styleIndex174 = 0;
	public static final int styleIndex175 = 0;
	public static final int styleIndex176 = 1;
	public static final int styleIndex177 = 2;
	public static final int styleIndex178 = 10;
	public static final int styleIndex179 = 3;
	public static final int styleIndex180 = 0;
	public static final int styleIndex181 = 1;
	public static final int styleIndex182 = 2;
	public static final int styleIndex183 = 16;
	public static final int styleIndex184 = 0;
	public static final int styleIndex185 = 26;
	public static final int styleIndex186 = 3;
	public static final int styleIndex187 = 10;
	public static final int styleIndex188 = 28;
	public static final int styleIndex189 = 12;
	public static final int styleIndex190 = 13;
	public static final int styleIndex191 = 20;
	public static final int styleIndex192 = 0;
	public static final int styleIndex193 = 13;
	public static final int styleIndex194 = 1;
	public static final int styleIndex195 = 2;
	public static final int styleIndex196 = 3;
	public static final int styleIndex197 = 4;
	public static final int styleIndex198 = 5;
	public static final int styleIndex199 = 6;
	public static final int styleIndex200 = 7;
	public static final int styleIndex201 = 8;
	public static final int styleIndex202 = 0;
	public static final int styleIndex203 = 1;
	public static final int styleIndex204 = 0;
	public static final int styleIndex205 = 1;
	public static final int styleIndex206 = 2;
	public static final int styleIndex207 = 3;
	public static final int styleIndex208 = 4;
	public static final int styleIndex209 = 5;
	public static final int styleIndex210 = 0;
	public static final int styleIndex211 = 1;
	public static final int styleIndex212 = 2;
	public static final int styleIndex213 = 3;
	public static final int styleIndex214 = 4;
	public static final int styleIndex215 = 5;
	public static final int styleIndex216 = 6;
	public static final int styleIndex217 = 7;
	public static final int styleIndex218 = 8;
	public static final int styleIndex219 = 14;
	public static final int styleIndex220 = 9;
	public static final int styleIndex221 = 10;
	public static final int styleIndex222 = 11;

	/**
	 * Every array stores its ids in strictly ascending order. An index reads an id purely by
	 * position, so keeping that order when inserting an id means raising the index of each id
	 * after it. This array has 29 entries, at positions 0 to 28.
	 */
	public static final int[] attrIdTable001 = { 2130968672, 2130968673, 2130968674, 2130968786,
			2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968805, 2130968812,
			2130968813, 2130968838, 2130968886, 2130968891, 2130968896, 2130968897, 2130968899,
			2130968913, 2130968923, 2130969014, 2130969047, 2130969066, 2130969071, 2130969072,
			2130969131, 2130969134, 2130969208, 2130969218 };
	/**
	 * Single-entry arrays accept only index 0.
	 */
	public static final int[] attrIdTable002 = { 16842931 };
	public static final int[] attrIdTable003 = { 16843071 };
	/**
	 * This array has length 0, so no index, not even 0, is valid. A loop over it runs zero times,
	 * and any direct read throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] attrIdTable004 = {  };
	/**
	 * The same id can sit at different positions in different arrays. For example, 2130969218 is
	 * at position 28 in attrIdTable001 but at position 5 here, so an index tied to one array
	 * cannot be reused for another.
	 */
	public static final int[] attrIdTable005 = { 2130968672, 2130968673, 2130968760, 2130968886,
			2130969134, 2130969218 };
	public static final int[] attrIdTable006 = { 2130968845, 2130968914 };
	public static final int[] attrIdTable007 = { 16842994, 2130968710, 2130968711, 2130969003,
			2130969004, 2130969041, 2130969103, 2130969104 };
	/**
	 * Like attrIdTable004, this array is empty and rejects every index.
	 */
	public static final int[] attrIdTable008 = {  };
	public static final int[] attrIdTable009 = { 16843033, 2130969114, 2130969206, 2130969207 };
	/**
	 * 16843074 is at position 0 here but at position 2 in attrIdTable029, another case where one
	 * id needs a different index per array.
	 */
	public static final int[] attrIdTable010 = { 16843074, 2130969203, 2130969204, 2130969205 };
	public static final int[] attrIdTable011 = { 16842804, 16843117, 16843118, 16843119, 16843120,
			16843666, 16843667 };
	public static final int[] attrIdTable012 = { 16842804, 2130968667, 2130968668, 2130968669,
			2130968670, 2130968671, 2130968820, 2130968821, 2130968822, 2130968825, 2130968827,
			2130968828, 2130968829, 2130968830, 2130968839, 2130968868, 2130968871, 2130968880,
			2130968932, 2130968996, 2130969169, 2130969195 };
	/**
	 * This is the largest array, with 127 entries: two smaller ids come first, then 125 larger
	 * ones, all ascending. It is the only array long enough for indices above 29, so any change to
	 * its contents shifts the most constants.
	 */
	public static final int[] attrIdTable013 = { 16842839, 16842926, 2130968576, 2130968577,
			2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
			2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592,
			2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
			2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
			2130968607, 2130968608, 2130968611, 2130968654, 2130968655, 2130968656, 2130968657,
			2130968664, 2130968688, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707,
			2130968713, 2130968714, 2130968728, 2130968733, 2130968766, 2130968767, 2130968768,
			2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968777,
			2130968798, 2130968809, 2130968810, 2130968811, 2130968815, 2130968817, 2130968833,
			2130968834, 2130968835, 2130968836, 2130968837, 2130968896, 2130968912, 2130968999,
			2130969000, 2130969001, 2130969002, 2130969005, 2130969006, 2130969007, 2130969008,
			2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969057, 2130969058,
			2130969059, 2130969065, 2130969067, 2130969077, 2130969078, 2130969079, 2130969080,
			2130969093, 2130969094, 2130969095, 2130969096, 2130969111, 2130969112, 2130969138,
			2130969180, 2130969181, 2130969182, 2130969183, 2130969185, 2130969186, 2130969187,
			2130969188, 2130969191, 2130969192, 2130969220, 2130969222, 2130969223, 2130969224,
			2130969231, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238,
			2130969239, 2130969240, 2130969241, 2130969242 };
	public static final int[] attrIdTable014 = { 2130968658 };
	public static final int[] attrIdTable015 = { 16843016, 2130968725, 2130968726, 2130968727 };
	public static final int[] attrIdTable016 = { 16843015, 2130968708, 2130968715, 2130968716 };
	public static final int[] attrIdTable017 = { 2130968662, 2130968663, 2130968677, 2130968765,
			2130968826, 2130968883, 2130969110, 2130969198 };
	public static final int[] attrIdTable018 = { 16842927, 16842948, 16843046, 16843047, 16843048,
			2130968813, 2130968816, 2130969039, 2130969100 };
	public static final int[] attrIdTable019 = { 16842931, 16842996, 16842997, 16843137 };
	public static final int[] attrIdTable020 = { 16843436, 16843437 };
	public static final int[] attrIdTable021 = { 16842766, 16842960, 16843156, 16843230, 16843231,
			16843232 };
	/**
	 * This array has 23 entries, so its valid indices run from 0 to 22. Constants with the value
	 * 22, such as styleIndex053, styleIndex097 and styleIndex128, reach its last slot.
	 */
	public static final int[] attrIdTable022 = { 16842754, 16842766, 16842960, 16843014, 16843156,
			16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375,
			2130968589, 2130968609, 2130968610, 2130968660, 2130968785, 2130968907, 2130968908,
			2130969051, 2130969099, 2130969225 };
	public static final int[] attrIdTable023 = { 16842926, 16843052, 16843053, 16843054, 16843055,
			16843056, 16843057, 2130969068, 2130969129 };
	public static final int[] attrIdTable024 = { 16843126, 16843465, 2130969052 };
	public static final int[] attrIdTable025 = { 2130969118 };
	public static final int[] attrIdTable026 = { 2130969053, 2130969056 };
	public static final int[] attrIdTable027 = { 16842970, 16843039, 16843296, 16843364, 2130968753,
			2130968778, 2130968806, 2130968884, 2130968909, 2130968933, 2130969074, 2130969075,
			2130969090, 2130969091, 2130969130, 2130969135, 2130969232 };
	/**
	 * 2130969066 is at position 4 here, position 22 in attrIdTable001 and position 17 in
	 * attrIdTable031. Moving it in one array leaves the other two positions unchanged.
	 */
	public static final int[] attrIdTable028 = { 16842930, 16843126, 16843131, 16843362, 2130969066 };
	public static final int[] attrIdTable029 = { 16843044, 16843045, 16843074, 2130969102, 2130969113,
			2130969136, 2130969137, 2130969139, 2130969200, 2130969201, 2130969202, 2130969226,
			2130969227, 2130969228 };
	public static final int[] attrIdTable030 = { 16842901, 16842902, 16842903, 16842904, 16842906,
			16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968871,
			2130968880, 2130969169, 2130969195 };
	/**
	 * This array has 30 entries, at positions 0 to 29, making it the second longest after
	 * attrIdTable013. Values 28 and 29 fit only here and in attrIdTable013.
	 */
	public static final int[] attrIdTable031 = { 16842927, 16843072, 2130968709, 2130968761,
			2130968762, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791,
			2130969014, 2130969015, 2130969037, 2130969040, 2130969045, 2130969046, 2130969066,
			2130969131, 2130969132, 2130969133, 2130969208, 2130969210, 2130969211, 2130969212,
			2130969213, 2130969214, 2130969215, 2130969216, 2130969217 };
	public static final int[] attrIdTable032 = { 16842752, 16842970, 2130969054, 2130969055,
			2130969197 };
	public static final int[] attrIdTable033 = { 16842964, 2130968675, 2130968676 };
	/**
	 * This array has three entries, so only indices 0, 1 and 2 are valid for it.
	 */
	public static final int[] attrIdTable034 = { 16842960, 16842994, 16842995 };
}
