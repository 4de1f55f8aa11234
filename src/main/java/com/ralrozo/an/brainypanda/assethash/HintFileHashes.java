/*
 * Maps each hint file path of the form hint/P<n>L<m>_<k>.pkm to a fixed int, in a static HashMap
 * that the constructor fills and every instance shares. Keys cover groups P0 to P3 and levels L0
 * to L14, with P0 starting at L1. Each level lists two to four numbered files, 136 entries in all.
 * The class must be constructed before pathHashes is read, or every lookup returns null.
 */
package com.ralrozo.an.brainypanda.assethash;

import java.util.HashMap;

public class HintFileHashes {
	/**
	 * One table shared by all instances and open to any class, so a put or remove anywhere changes
	 * what every reader sees. Lookups need the full path including the hint/ prefix and the .pkm
	 * extension.
	 */
	public static HashMap<String,Integer> pathHashes=new HashMap<String,Integer>();
	/**
	 * Each put replaces any earlier value for the same key. Calling the constructor repeatedly
	 * therefore keeps the count at 136, with the values exactly as written here.
	 */
	public HintFileHashes(){
		// The lines follow string order, which is why P0L10 to P0L14 come before P0L1. HashMap
		// ignores insertion order, so reordering these lines changes nothing.
		pathHashes.put("hint/P0L10_1.pkm", -733880487);
		pathHashes.put("hint/P0L10_2.pkm", -732956966);
		pathHashes.put("hint/P0L11_1.pkm", 153623194);
		pathHashes.put("hint/P0L11_2.pkm", 154546715);
		pathHashes.put("hint/P0L12_1.pkm", 1041126875);
		pathHashes.put("hint/P0L12_2.pkm", 1042050396);
		pathHashes.put("hint/P0L13_1.pkm", 1928630556);
		pathHashes.put("hint/P0L13_2.pkm", 1929554077);
		pathHashes.put("hint/P0L14_1.pkm", -1478833059);
		pathHashes.put("hint/P0L14_2.pkm", -1477909538);
		pathHashes.put("hint/P0L1_1.pkm", 863746467);
		pathHashes.put("hint/P0L1_2.pkm", 864669988);
		pathHashes.put("hint/P0L2_1.pkm", 1751250148);
		pathHashes.put("hint/P0L2_2.pkm", 1752173669);
		pathHashes.put("hint/P0L3_1.pkm", -1656213467);
		pathHashes.put("hint/P0L3_2.pkm", -1655289946);
		pathHashes.put("hint/P0L4_1.pkm", -768709786);
		pathHashes.put("hint/P0L4_2.pkm", -767786265);
		pathHashes.put("hint/P0L5_1.pkm", 118793895);
		pathHashes.put("hint/P0L5_2.pkm", 119717416);
		pathHashes.put("hint/P0L6_1.pkm", 1006297576);
		pathHashes.put("hint/P0L6_2.pkm", 1007221097);
		pathHashes.put("hint/P0L7_1.pkm", 1893801257);
		pathHashes.put("hint/P0L7_2.pkm", 1894724778);
		pathHashes.put("hint/P0L8_1.pkm", -1513662358);
		pathHashes.put("hint/P0L8_2.pkm", -1512738837);
		pathHashes.put("hint/P0L9_1.pkm", -626158677);
		pathHashes.put("hint/P0L9_2.pkm", -625235156);
		// P1 and the later groups start at L0, while P0 has no L0 entry, so get("hint/P0L0_1.pkm")
		// yields null.
		pathHashes.put("hint/P1L0_1.pkm", -1831211677);
		pathHashes.put("hint/P1L0_2.pkm", -1830288156);
		pathHashes.put("hint/P1L10_1.pkm", -930393992);
		pathHashes.put("hint/P1L10_2.pkm", -929470471);
		pathHashes.put("hint/P1L11_1.pkm", -42890311);
		pathHashes.put("hint/P1L11_2.pkm", -41966790);
		pathHashes.put("hint/P1L12_1.pkm", 844613370);
		pathHashes.put("hint/P1L12_2.pkm", 845536891);
		pathHashes.put("hint/P1L13_1.pkm", 1732117051);
		pathHashes.put("hint/P1L13_2.pkm", 1733040572);
		pathHashes.put("hint/P1L14_1.pkm", -1675346564);
		pathHashes.put("hint/P1L14_2.pkm", -1674423043);
		pathHashes.put("hint/P1L1_1.pkm", -943707996);
		pathHashes.put("hint/P1L1_2.pkm", -942784475);
		pathHashes.put("hint/P1L2_1.pkm", -56204315);
		pathHashes.put("hint/P1L2_2.pkm", -55280794);
		pathHashes.put("hint/P1L3_1.pkm", 831299366);
		pathHashes.put("hint/P1L3_2.pkm", 832222887);
		pathHashes.put("hint/P1L4_1.pkm", 1718803047);
		pathHashes.put("hint/P1L4_2.pkm", 1719726568);
		// A level may list more than two files. P1L4 adds _3, so get for hint/P1L4_3.pkm returns a
		// value, while hint/P1L4_4.pkm returns null.
		pathHashes.put("hint/P1L4_3.pkm", 1720650089);
		pathHashes.put("hint/P1L5_1.pkm", -1688660568);
		pathHashes.put("hint/P1L5_2.pkm", -1687737047);
		pathHashes.put("hint/P1L5_3.pkm", -1686813526);
		pathHashes.put("hint/P1L6_1.pkm", -801156887);
		pathHashes.put("hint/P1L6_2.pkm", -800233366);
		pathHashes.put("hint/P1L7_1.pkm", 86346794);
		pathHashes.put("hint/P1L7_2.pkm", 87270315);
		pathHashes.put("hint/P1L8_1.pkm", 973850475);
		pathHashes.put("hint/P1L8_2.pkm", 974773996);
		pathHashes.put("hint/P1L9_1.pkm", 1861354156);
		pathHashes.put("hint/P1L9_2.pkm", 1862277677);
		pathHashes.put("hint/P1L9_3.pkm", 1863201198);
		// P2L0 lists three files where P1L0 lists two, so the file count varies per level and
		// cannot be worked out from the group number.
		pathHashes.put("hint/P2L0_1.pkm", 656301156);
		pathHashes.put("hint/P2L0_2.pkm", 657224677);
		pathHashes.put("hint/P2L0_3.pkm", 658148198);
		pathHashes.put("hint/P2L10_1.pkm", -1126907497);
		pathHashes.put("hint/P2L10_2.pkm", -1125983976);
		pathHashes.put("hint/P2L11_1.pkm", -239403816);
		pathHashes.put("hint/P2L11_2.pkm", -238480295);
		pathHashes.put("hint/P2L12_1.pkm", 648099865);
		pathHashes.put("hint/P2L12_2.pkm", 649023386);
		pathHashes.put("hint/P2L13_1.pkm", 1535603546);
		pathHashes.put("hint/P2L13_2.pkm", 1536527067);
		pathHashes.put("hint/P2L14_1.pkm", -1871860069);
		pathHashes.put("hint/P2L14_2.pkm", -1870936548);
		pathHashes.put("hint/P2L14_3.pkm", -1870013027);
		pathHashes.put("hint/P2L1_1.pkm", 1543804837);
		pathHashes.put("hint/P2L1_2.pkm", 1544728358);
		pathHashes.put("hint/P2L1_3.pkm", 1545651879);
		pathHashes.put("hint/P2L2_1.pkm", -1863658778);
		pathHashes.put("hint/P2L2_2.pkm", -1862735257);
		pathHashes.put("hint/P2L3_1.pkm", -976155097);
		pathHashes.put("hint/P2L3_2.pkm", -975231576);
		pathHashes.put("hint/P2L4_1.pkm", -88651416);
		pathHashes.put("hint/P2L4_2.pkm", -87727895);
		pathHashes.put("hint/P2L5_1.pkm", 798852265);
		pathHashes.put("hint/P2L5_2.pkm", 799775786);
		pathHashes.put("hint/P2L6_1.pkm", 1686355946);
		pathHashes.put("hint/P2L6_2.pkm", 1687279467);
		pathHashes.put("hint/P2L7_1.pkm", -1721107669);
		pathHashes.put("hint/P2L7_2.pkm", -1720184148);
		pathHashes.put("hint/P2L7_3.pkm", -1719260627);
		pathHashes.put("hint/P2L8_1.pkm", -833603988);
		pathHashes.put("hint/P2L8_2.pkm", -832680467);
		pathHashes.put("hint/P2L9_1.pkm", 53899693);
		pathHashes.put("hint/P2L9_2.pkm", 54823214);
		pathHashes.put("hint/P2L9_3.pkm", 55746735);
		// P2L9 is one of only two levels with a fourth file; the other is P3L13.
		pathHashes.put("hint/P2L9_4.pkm", 56670256);
		pathHashes.put("hint/P3L0_1.pkm", -1151153307);
		pathHashes.put("hint/P3L0_2.pkm", -1150229786);
		pathHashes.put("hint/P3L10_1.pkm", -1323421002);
		pathHashes.put("hint/P3L10_2.pkm", -1322497481);
		pathHashes.put("hint/P3L10_3.pkm", -1321573960);
		pathHashes.put("hint/P3L11_1.pkm", -435917321);
		pathHashes.put("hint/P3L11_2.pkm", -434993800);
		pathHashes.put("hint/P3L12_1.pkm", 451586360);
		pathHashes.put("hint/P3L12_2.pkm", 452509881);
		pathHashes.put("hint/P3L12_3.pkm", 453433402);
		pathHashes.put("hint/P3L13_1.pkm", 1339090041);
		pathHashes.put("hint/P3L13_2.pkm", 1340013562);
		pathHashes.put("hint/P3L13_3.pkm", 1340937083);
		pathHashes.put("hint/P3L13_4.pkm", 1341860604);
		// L14 is the highest level in every group. Here it holds three files, against two for
		// P0L14 and P1L14.
		pathHashes.put("hint/P3L14_1.pkm", -2068373574);
		pathHashes.put("hint/P3L14_2.pkm", -2067450053);
		pathHashes.put("hint/P3L14_3.pkm", -2066526532);
		pathHashes.put("hint/P3L1_1.pkm", -263649626);
		pathHashes.put("hint/P3L1_2.pkm", -262726105);
		pathHashes.put("hint/P3L2_1.pkm", 623854055);
		pathHashes.put("hint/P3L2_2.pkm", 624777576);
		pathHashes.put("hint/P3L3_1.pkm", 1511357736);
		pathHashes.put("hint/P3L3_2.pkm", 1512281257);
		pathHashes.put("hint/P3L3_3.pkm", 1513204778);
		pathHashes.put("hint/P3L4_1.pkm", -1896105879);
		pathHashes.put("hint/P3L4_2.pkm", -1895182358);
		pathHashes.put("hint/P3L4_3.pkm", -1894258837);
		pathHashes.put("hint/P3L5_1.pkm", -1008602198);
		pathHashes.put("hint/P3L5_2.pkm", -1007678677);
		pathHashes.put("hint/P3L5_3.pkm", -1006755156);
		pathHashes.put("hint/P3L6_1.pkm", -121098517);
		pathHashes.put("hint/P3L6_2.pkm", -120174996);
		pathHashes.put("hint/P3L7_1.pkm", 766405164);
		pathHashes.put("hint/P3L7_2.pkm", 767328685);
		pathHashes.put("hint/P3L8_1.pkm", 1653908845);
		pathHashes.put("hint/P3L8_2.pkm", 1654832366);
		pathHashes.put("hint/P3L9_1.pkm", -1753554770);
		pathHashes.put("hint/P3L9_2.pkm", -1752631249);
		// Last entry. No P4 group is listed, so any path beyond P3 resolves to null.
		pathHashes.put("hint/P3L9_3.pkm", -1751707728);
	
	}
}
