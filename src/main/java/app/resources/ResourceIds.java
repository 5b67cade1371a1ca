/*
 * Holds two kinds of fixed lookup data as static fields and nothing else: int constants that are
 * zero-based positions, and int arrays of attribute ids that those positions select from. A
 * position means something only together with the array it counts within, so one number can stand
 * for different ids in different arrays, and many constants here share a value for that reason.
 * The constants are compile-time values and each array is built once when the class initializes,
 * and any change to an array's contents moves the positions of the elements after it.
 */
package app.resources;

// Styleable attribute indices and the attribute id arrays they index into.
public final class ResourceIds {

	    /**
	     * Every ID_ field is a static final int with a literal initializer, so it is a
	     * compile-time constant that javac copies into each class that reads it. Editing a value
	     * here reaches those callers only after they are recompiled as well. The value 15 picks
	     * the sixteenth element, so it needs an array of at least 16 elements; on a shorter array
	     * the read throws ArrayIndexOutOfBoundsException.
	     */
	    public static final int ID_A0=15;
	    public static final int ID_A1=37;
	    public static final int ID_A2=16;
	    public static final int ID_A3=13;
	    public static final int ID_A4=8;
	    /**
	     * Equal to ID_A3 at 13. Duplicates like this are expected, because each constant counts
	     * inside its own array. Two constants with the same number may still select different ids,
	     * so comparing constants says nothing about whether they name the same attribute.
	     */
	    public static final int ID_A5=13;
	    public static final int ID_A6=3;
	    public static final int ID_A7=26;
	    public static final int ID_A8=34;
	    public static final int ID_B0=16;
	    public static final int ID_B1=39;
	    public static final int ID_B3=14;
	    public static final int ID_B4=9;
	    public static final int ID_B5=14;
	    public static final int ID_B6=4;
	    public static final int ID_B8=35;
	    public static final int ID_C0=17;
	    public static final int ID_C1=40;
	    /**
	     * A value of 0 selects the first element. It is the only position valid in the one-element
	     * arrays further down, such as IDS_b, IDS_c, IDS_g2 or IDS_x9, where any larger constant
	     * would throw ArrayIndexOutOfBoundsException.
	     */
	    public static final int ID_C2=0;
	    public static final int ID_C3=15;
	    public static final int ID_C4=10;
	    public static final int ID_C5=15;
	    public static final int ID_C6=5;
	    public static final int ID_C7=0;
	    public static final int ID_C8=36;
	    public static final int ID_D0=18;
	    public static final int ID_D1=41;
	    public static final int ID_D3=16;
	    public static final int ID_D5=16;
	    public static final int ID_D6=6;
	    public static final int ID_D7=1;
	    public static final int ID_D8=37;
	    public static final int ID_E0=19;
	    public static final int ID_E2=0;
	    public static final int ID_E3=19;
	    public static final int ID_E5=17;
	    public static final int ID_E7=2;
	    public static final int ID_E8=38;
	    public static final int ID_F0=20;
	    public static final int ID_F1=0;
	    public static final int ID_F2=1;
	    public static final int ID_F3=20;
	    public static final int ID_F5=18;
	    public static final int ID_F7=3;
	    public static final int ID_F8=39;
	    /**
	     * ID_G through ID_Z hold 0 to 19 one step apart, in the same order as their letters, so
	     * between them they name twenty adjacent slots. Used on a single array they need at least
	     * 20 elements there, and inserting an id at slot k of that array would shift the id read
	     * by each of them from k upward by one slot.
	     */
	    public static final int ID_G=0;
	    public static final int ID_G0=21;
	    public static final int ID_G1=1;
	    public static final int ID_G3=21;
	    public static final int ID_G4=0;
	    public static final int ID_G5=19;
	    public static final int ID_G7=4;
	    public static final int ID_G8=40;
	    public static final int ID_H=1;
	    /**
	     * ID_G0 holds 21 and ID_H0 holds 23, so neighbouring names do not promise neighbouring
	     * numbers. Read each constant's own value instead of inferring it from the one beside it.
	     */
	    public static final int ID_H0=23;
	    public static final int ID_H1=2;
	    public static final int ID_H4=1;
	    public static final int ID_H5=20;
	    public static final int ID_H6=0;
	    public static final int ID_H7=5;
	    public static final int ID_H8=41;
	    public static final int ID_I=2;
	    public static final int ID_I1=3;
	    public static final int ID_I3=0;
	    public static final int ID_I5=21;
	    public static final int ID_I6=1;
	    public static final int ID_I7=6;
	    public static final int ID_I8=42;
	    public static final int ID_J=3;
	    public static final int ID_J1=4;
	    public static final int ID_J2=0;
	    public static final int ID_J3=1;
	    public static final int ID_J4=0;
	    public static final int ID_J5=22;
	    public static final int ID_J6=2;
	    public static final int ID_J7=7;
	    public static final int ID_J8=43;
	    public static final int ID_K=4;
	    public static final int ID_K1=5;
	    public static final int ID_K2=1;
	    public static final int ID_K3=2;
	    public static final int ID_K4=1;
	    public static final int ID_K5=23;
	    public static final int ID_K6=3;
	    public static final int ID_K7=8;
	    public static final int ID_K8=44;
	    public static final int ID_L=5;
	    public static final int ID_L0=3;
	    public static final int ID_L1=6;
	    public static final int ID_L2=2;
	    public static final int ID_L3=3;
	    public static final int ID_L5=24;
	    public static final int ID_L6=4;
	    public static final int ID_L7=9;
	    public static final int ID_L8=45;
	    public static final int ID_M=6;
	    public static final int ID_M5=25;
	    public static final int ID_M6=5;
	    public static final int ID_M7=10;
	    public static final int ID_M8=46;
	    public static final int ID_N=7;
	    public static final int ID_N0=0;
	    public static final int ID_N3=1;
	    public static final int ID_N4=0;
	    public static final int ID_N5=26;
	    public static final int ID_N6=6;
	    public static final int ID_N7=12;
	    public static final int ID_N8=47;
	    public static final int ID_O=8;
	    public static final int ID_O1=0;
	    public static final int ID_O3=2;
	    public static final int ID_O4=1;
	    public static final int ID_O5=27;
	    public static final int ID_O6=7;
	    public static final int ID_O7=14;
	    public static final int ID_O8=48;
	    public static final int ID_P=9;
	    public static final int ID_P1=1;
	    public static final int ID_P3=3;
	    public static final int ID_P4=2;
	    public static final int ID_P5=28;
	    public static final int ID_P6=8;
	    public static final int ID_P8=49;
	    public static final int ID_Q=10;
	    public static final int ID_Q0=0;
	    public static final int ID_Q3=4;
	    public static final int ID_Q5=31;
	    public static final int ID_Q6=9;
	    public static final int ID_Q7=0;
	    public static final int ID_Q8=50;
	    public static final int ID_R=11;
	    public static final int ID_R0=1;
	    public static final int ID_R1=0;
	    public static final int ID_R3=5;
	    public static final int ID_R4=0;
	    public static final int ID_R5=32;
	    public static final int ID_R8=51;
	    public static final int ID_S=12;
	    public static final int ID_S0=3;
	    public static final int ID_S1=1;
	    public static final int ID_S3=7;
	    public static final int ID_S4=1;
	    public static final int ID_S5=33;
	    public static final int ID_S7=0;
	    public static final int ID_S8=52;
	    public static final int ID_T=13;
	    public static final int ID_T0=4;
	    public static final int ID_T1=2;
	    public static final int ID_T3=8;
	    public static final int ID_T4=2;
	    public static final int ID_T5=34;
	    public static final int ID_T7=1;
	    public static final int ID_T8=53;
	    public static final int ID_U=14;
	    public static final int ID_U0=5;
	    public static final int ID_U3=9;
	    public static final int ID_U5=35;
	    public static final int ID_U7=2;
	    public static final int ID_U8=54;
	    public static final int ID_V=15;
	    public static final int ID_V0=6;
	    public static final int ID_V3=10;
	    public static final int ID_V7=3;
	    public static final int ID_V8=55;
	    public static final int ID_W=16;
	    public static final int ID_W0=7;
	    public static final int ID_W4=0;
	    public static final int ID_W7=4;
	    public static final int ID_W8=56;
	    public static final int ID_X=17;
	    public static final int ID_X0=8;
	    public static final int ID_X3=0;
	    public static final int ID_X4=1;
	    public static final int ID_X7=5;
	    public static final int ID_X8=57;
	    public static final int ID_Y=18;
	    public static final int ID_Y0=9;
	    public static final int ID_Y3=1;
	    public static final int ID_Y4=2;
	    public static final int ID_Y7=6;
	    public static final int ID_Y8=58;
	    public static final int ID_Z=19;
	    public static final int ID_Z0=10;
	    public static final int ID_Z3=2;
	    public static final int ID_Z4=3;
	    public static final int ID_Z7=7;
	    public static final int ID_Z8=59;
	    public static final int ID_a0=20;
	    public static final int ID_a1=11;
	    public static final int ID_a4=3;
	    public static final int ID_a5=4;
	    public static final int ID_a7=0;
	    public static final int ID_a8=8;
	    /**
	     * ID_a9 through ID_l9 run 60, 61 and then 64 to 73: ID_b9 is 61 and ID_c9 is 64, so slots
	     * 62 and 63 are named by none of them. From ID_c9 onward the step is one again, ending at
	     * ID_l9.
	     */
	    public static final int ID_a9=60;
	    public static final int ID_b0=21;
	    public static final int ID_b1=12;
	    public static final int ID_b4=4;
	    public static final int ID_b6=0;
	    public static final int ID_b7=1;
	    public static final int ID_b8=9;
	    public static final int ID_b9=61;
	    public static final int ID_c0=22;
	    public static final int ID_c1=13;
	    public static final int ID_c4=5;
	    public static final int ID_c7=2;
	    public static final int ID_c8=10;
	    public static final int ID_c9=64;
	    public static final int ID_d0=23;
	    public static final int ID_d1=14;
	    public static final int ID_d4=6;
	    public static final int ID_d7=3;
	    public static final int ID_d8=11;
	    public static final int ID_d9=65;
	    public static final int ID_e0=24;
	    public static final int ID_e1=15;
	    public static final int ID_e4=7;
	    public static final int ID_e7=4;
	    public static final int ID_e8=12;
	    public static final int ID_e9=66;
	    public static final int ID_f0=25;
	    public static final int ID_f1=16;
	    public static final int ID_f3=0;
	    public static final int ID_f4=8;
	    public static final int ID_f6=0;
	    public static final int ID_f7=5;
	    public static final int ID_f8=13;
	    public static final int ID_f9=67;
	    public static final int ID_g0=26;
	    public static final int ID_g1=17;
	    public static final int ID_g3=1;
	    public static final int ID_g4=9;
	    public static final int ID_g7=6;
	    public static final int ID_g8=14;
	    public static final int ID_g9=68;
	    public static final int ID_h1=18;
	    public static final int ID_h3=2;
	    public static final int ID_h6=0;
	    public static final int ID_h7=7;
	    public static final int ID_h8=15;
	    public static final int ID_h9=69;
	    public static final int ID_i1=19;
	    public static final int ID_i3=3;
	    public static final int ID_i4=0;
	    public static final int ID_i7=8;
	    public static final int ID_i8=16;
	    public static final int ID_i9=70;
	    public static final int ID_j1=20;
	    public static final int ID_j2=0;
	    public static final int ID_j3=4;
	    public static final int ID_j4=1;
	    public static final int ID_j6=0;
	    public static final int ID_j7=9;
	    public static final int ID_j8=17;
	    public static final int ID_j9=71;
	    public static final int ID_k1=21;
	    public static final int ID_k2=1;
	    public static final int ID_k3=5;
	    public static final int ID_k4=2;
	    public static final int ID_k7=10;
	    public static final int ID_k8=18;
	    public static final int ID_k9=72;
	    public static final int ID_l=0;
	    public static final int ID_l0=0;
	    public static final int ID_l1=22;
	    public static final int ID_l3=6;
	    public static final int ID_l4=3;
	    public static final int ID_l7=11;
	    public static final int ID_l8=19;
	    /**
	     * At 73 this is the largest position held by any constant in the class, so the array it is
	     * used with must have at least 74 elements. IDS_R7 has exactly 74, which would make 73 its
	     * last slot. IDS_E, with 127 elements, also reaches it, while most arrays here are far
	     * shorter.
	     */
	    public static final int ID_l9=73;
	    public static final int ID_m=1;
	    public static final int ID_m0=1;
	    public static final int ID_m1=23;
	    public static final int ID_m2=0;
	    public static final int ID_m4=4;
	    public static final int ID_m7=12;
	    public static final int ID_m8=20;
	    public static final int ID_n=2;
	    public static final int ID_n0=2;
	    public static final int ID_n1=24;
	    public static final int ID_n2=1;
	    public static final int ID_n3=0;
	    public static final int ID_n4=5;
	    public static final int ID_n6=0;
	    public static final int ID_n7=13;
	    public static final int ID_n8=21;
	    /**
	     * The numeric suffix does not mark a single array. ID_n9 drops back to 0 right after ID_l9
	     * at 73, and ID_o9 and ID_p9 continue with 1 and 2, so these three count from the start of
	     * an array again.
	     */
	    public static final int ID_n9=0;
	    public static final int ID_o=3;
	    public static final int ID_o0=3;
	    public static final int ID_o1=25;
	    public static final int ID_o2=2;
	    public static final int ID_o3=1;
	    public static final int ID_o4=6;
	    public static final int ID_o5=1;
	    public static final int ID_o6=1;
	    public static final int ID_o7=14;
	    public static final int ID_o8=22;
	    public static final int ID_o9=1;
	    public static final int ID_p=4;
	    public static final int ID_p0=4;
	    public static final int ID_p1=26;
	    public static final int ID_p2=3;
	    public static final int ID_p3=2;
	    public static final int ID_p4=7;
	    public static final int ID_p5=2;
	    public static final int ID_p6=2;
	    public static final int ID_p7=15;
	    public static final int ID_p8=23;
	    public static final int ID_p9=2;
	    public static final int ID_q=5;
	    public static final int ID_q0=5;
	    public static final int ID_q1=27;
	    public static final int ID_q2=4;
	    public static final int ID_q3=3;
	    public static final int ID_q4=11;
	    public static final int ID_q5=3;
	    public static final int ID_q6=3;
	    public static final int ID_q7=16;
	    public static final int ID_q8=24;
	    public static final int ID_r=6;
	    public static final int ID_r0=6;
	    public static final int ID_r1=28;
	    public static final int ID_r2=5;
	    public static final int ID_r3=4;
	    public static final int ID_r4=12;
	    public static final int ID_r5=4;
	    public static final int ID_r6=4;
	    public static final int ID_r7=17;
	    public static final int ID_r8=25;
	    public static final int ID_s=7;
	    public static final int ID_s0=7;
	    public static final int ID_s1=29;
	    public static final int ID_s2=6;
	    public static final int ID_s3=5;
	    public static final int ID_s5=5;
	    public static final int ID_s6=5;
	    public static final int ID_s7=18;
	    public static final int ID_s8=26;
	    public static final int ID_t=8;
	    public static final int ID_t0=8;
	    public static final int ID_t1=30;
	    public static final int ID_t2=7;
	    public static final int ID_t3=6;
	    public static final int ID_t4=0;
	    public static final int ID_t5=6;
	    public static final int ID_t6=6;
	    public static final int ID_t7=19;
	    public static final int ID_t8=27;
	    public static final int ID_u0=9;
	    public static final int ID_u1=31;
	    public static final int ID_u2=8;
	    public static final int ID_u3=7;
	    public static final int ID_u4=1;
	    public static final int ID_u5=7;
	    public static final int ID_u6=7;
	    public static final int ID_u7=20;
	    public static final int ID_u8=28;
	    public static final int ID_v0=10;
	    public static final int ID_v1=32;
	    public static final int ID_v2=9;
	    public static final int ID_v3=8;
	    public static final int ID_v4=2;
	    public static final int ID_v5=8;
	    public static final int ID_v6=8;
	    public static final int ID_v7=21;
	    public static final int ID_v8=29;
	    public static final int ID_w=0;
	    public static final int ID_w0=11;
	    public static final int ID_w1=33;
	    public static final int ID_w2=10;
	    public static final int ID_w3=9;
	    public static final int ID_w4=3;
	    public static final int ID_w5=9;
	    public static final int ID_w6=9;
	    public static final int ID_w7=22;
	    public static final int ID_w8=30;
	    public static final int ID_x=1;
	    public static final int ID_x0=12;
	    public static final int ID_x1=34;
	    public static final int ID_x2=11;
	    public static final int ID_x3=10;
	    public static final int ID_x4=4;
	    public static final int ID_x5=10;
	    public static final int ID_x7=23;
	    public static final int ID_x8=31;
	    public static final int ID_y=2;
	    public static final int ID_y0=13;
	    public static final int ID_y1=35;
	    public static final int ID_y2=12;
	    public static final int ID_y3=11;
	    public static final int ID_y4=6;
	    public static final int ID_y5=11;
	    public static final int ID_y7=24;
	    public static final int ID_y8=32;
	    public static final int ID_z0=14;
	    public static final int ID_z1=36;
	    public static final int ID_z2=15;
	    public static final int ID_z3=12;
	    public static final int ID_z4=7;
	    public static final int ID_z5=12;
	    public static final int ID_z6=2;
	    public static final int ID_z7=25;
	    public static final int ID_z8=33;
	    /**
	     * Each non-empty array lists its ids in ascending numeric order, and an index constant
	     * selects an element purely by place. Inserting or removing an id therefore moves every
	     * later element, and every constant pointing past that spot must change by the same
	     * amount. IDS_a has 29 elements, valid slots 0 to 28. The id 2130969113 sits at slot 12
	     * here, at slot 3 in IDS_k and at slot 0 in IDS_g2, so a slot number holds only for the
	     * array it was counted in.
	     */
	    public static final int[] IDS_a = {
	        2130968666, 2130968673, 2130968674, 2130969005, 2130969006, 2130969007, 2130969008,
	        2130969009, 2130969010, 2130969051, 2130969076, 2130969077, 2130969113, 2130969239,
	        2130969247, 2130969253, 2130969254, 2130969260, 2130969279, 2130969305, 2130969454,
	        2130969644, 2130969729, 2130969741, 2130969742, 2130969879, 2130969883, 2130970025,
	        2130970039
	    };
	    /**
	     * Has a single element, so slot 0 is the only valid index. The same id 16842931 also opens
	     * IDS_d2, IDS_Z2 and IDS_n5, at slot 0 in each.
	     */
	    public static final int[] IDS_b = {
	        16842931
	    };
	    /**
	     * 16843071 is the only element here. In IDS_K0 it sits at slot 0 with 16843072 after it,
	     * and in IDS_Y1 it sits at slot 11, so the same id keeps no fixed slot across arrays.
	     */
	    public static final int[] IDS_c = {
	        16843071
	    };
	    /**
	     * Has length zero, so no slot in it is valid: any index constant read from it throws
	     * ArrayIndexOutOfBoundsException, and a loop bounded by its length runs zero times.
	     */
	    public static final int[] IDS_d = {
	    };
	    /**
	     * Five of these six ids also appear in IDS_a, while 2130968918 does not. Slots 0 and 1
	     * match IDS_a's slots 0 and 1, but 2130969239 is at 3 here and at 13 there, and 2130970039
	     * is at 5 here and at 28 there. A constant written for one of these arrays is therefore
	     * wrong for the other past slot 1.
	     */
	    public static final int[] IDS_e = {
	        2130968666, 2130968673, 2130968918, 2130969239, 2130969883, 2130970039
	    };
	    public static final int[] IDS_f = {
	        2130969142, 2130969286
	    };
	    /**
	     * Mixes ids below 17000000 with ids above 2130000000. Ascending order puts every smaller
	     * id first, so adding one more small id shifts all the larger ones up by a slot. Here the
	     * single small id holds slot 0 and the other seven fill slots 1 to 7.
	     */
	    public static final int[] IDS_g = {
	        16842994, 2130968741, 2130968744, 2130969442, 2130969443, 2130969639, 2130969820,
	        2130969829
	    };
	    /**
	     * Holds the same six ids in the same order as IDS_T6, so any slot reads the same id from
	     * either. The two initializers create two separate array objects, and the slots stay
	     * aligned only as long as both arrays are edited together.
	     */
	    public static final int[] IDS_h = {
	        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
	    };
	    /**
	     * 16843161 is at slot 1 here, slot 0 of IDS_j and the only element of IDS_U6. A constant
	     * that fits its slot in one of these three arrays is off by one in another.
	     */
	    public static final int[] IDS_i = {
	        16842960, 16843161
	    };
	    public static final int[] IDS_j = {
	        16843161, 16843849, 16843850, 16843851
	    };
	    /**
	     * Nine elements, slots 0 to 8, made up of three smaller ids followed by six larger ones.
	     * 2130969113 lands at slot 3 because exactly three smaller ids come before it.
	     */
	    public static final int[] IDS_k = {
	        16842964, 16843919, 16844096, 2130969113, 2130969143, 2130969431, 2130969432,
	        2130969433, 2130969869
	    };
	    /**
	     * 2130969861 at slot 1 is followed by 2130969865 at slot 2. Two of the ids between them,
	     * 2130969863 and 2130969864, make up IDS_D4 instead, and adding either one here would push
	     * the last two ids from slots 2 and 3 to slots 3 and 4.
	     */
	    public static final int[] IDS_u = {
	        2130969860, 2130969861, 2130969865, 2130969866
	    };
	    public static final int[] IDS_v = {
	        2130969426, 2130969427, 2130969428
	    };
	    /**
	     * Also has length zero, like IDS_d. The two are distinct array objects even though both
	     * are empty, so comparing them by reference gives false.
	     */
	    public static final int[] IDS_z = {
	    };
	    public static final int[] IDS_A = {
	        16843033, 2130969848, 2130970022, 2130970023
	    };
	    /**
	     * 16843074 opens this array at slot 0 but stands at slot 2 of IDS_W6, behind 16843044 and
	     * 16843045. In both arrays it is the last of the smaller ids before the larger ones begin.
	     */
	    public static final int[] IDS_B = {
	        16843074, 2130970014, 2130970017, 2130970018
	    };
	    /**
	     * All seven ids are below 17000000. 16843117 to 16843120 are consecutive and fill slots 1
	     * to 4, so within that run the slot equals the id minus 16843116, for example 16843119
	     * minus 16843116 gives 3.
	     */
	    public static final int[] IDS_C = {
	        16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
	    };
	    /**
	     * 22 elements, slots 0 to 21. Its last four ids, from 2130969213 through 2130969980, also
	     * close IDS_B7 but at different slots: 2130969213 is at 16 here and at 12 there, because
	     * this array has more ids before it.
	     */
	    public static final int[] IDS_D = {
	        16842804, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130969093,
	        2130969094, 2130969095, 2130969096, 2130969098, 2130969099, 2130969100, 2130969101,
	        2130969117, 2130969175, 2130969213, 2130969222, 2130969338, 2130969435, 2130969925,
	        2130969980
	    };
	    /**
	     * 127 elements, slots 0 to 126, so every index constant in the class fits inside it by
	     * size. 2130969253 sits at slot 71 here but at slot 15 in IDS_a, which shows how far one
	     * id's slot can drift between arrays that share it.
	     */
	    public static final int[] IDS_E = {
	        16842839, 16842926, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594,
	        2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
	        2130968602, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
	        2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616,
	        2130968617, 2130968618, 2130968619, 2130968620, 2130968621, 2130968622, 2130968627,
	        2130968629, 2130968630, 2130968631, 2130968632, 2130968654, 2130968714, 2130968733,
	        2130968734, 2130968735, 2130968736, 2130968737, 2130968746, 2130968747, 2130968861,
	        2130968872, 2130968931, 2130968933, 2130968934, 2130968936, 2130968937, 2130968938,
	        2130968939, 2130968964, 2130968966, 2130968988, 2130969020, 2130969073, 2130969074,
	        2130969075, 2130969082, 2130969088, 2130969106, 2130969107, 2130969110, 2130969111,
	        2130969112, 2130969253, 2130969273, 2130969438, 2130969439, 2130969440, 2130969441,
	        2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450,
	        2130969451, 2130969452, 2130969701, 2130969702, 2130969703, 2130969728, 2130969730,
	        2130969759, 2130969761, 2130969762, 2130969763, 2130969789, 2130969790, 2130969791,
	        2130969792, 2130969840, 2130969841, 2130969890, 2130969948, 2130969950, 2130969951,
	        2130969952, 2130969954, 2130969955, 2130969956, 2130969957, 2130969968, 2130969969,
	        2130970042, 2130970043, 2130970045, 2130970046, 2130970094, 2130970108, 2130970109,
	        2130970110, 2130970111, 2130970112, 2130970113, 2130970114, 2130970115, 2130970116,
	        2130970117
	    };
	    /**
	     * 27 elements. 2130968677 to 2130968681 fill slots 2 to 6, so in that run the slot equals
	     * the id minus 2130968675. 2130968682 is absent, so 2130968683 takes slot 7 and not 8, and
	     * the formula stops working at that gap.
	     */
	    public static final int[] IDS_F = {
	        2130968652, 2130968667, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681,
	        2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689,
	        2130968690, 2130968691, 2130968692, 2130968693, 2130969256, 2130969257, 2130969337,
	        2130969518, 2130969523, 2130969680, 2130969682, 2130970092, 2130970093
	    };
	    public static final int[] IDS_h0 = {
	        16843065, 2130969244, 2130969280, 2130969285, 2130969532, 2130969809, 2130969811,
	        2130970054, 2130970057, 2130970064
	    };
	    public static final int[] IDS_i0 = {
	        2130968628, 2130968675, 2130969113, 2130969161, 2130969162, 2130969163, 2130969164,
	        2130969165, 2130969166, 2130969167, 2130969248, 2130969528, 2130969643, 2130969693,
	        2130969695, 2130969696, 2130969773
	    };
	    public static final int[] IDS_j0 = {
	        16843072, 2130968995, 2130969298, 2130969796, 2130969804
	    };
	    /**
	     * 24 elements. Its first five ids match the first five of IDS_y6 slot for slot. 2130969462
	     * to 2130969696 fill slots 14 to 19 here and slots 0 to 5 of IDS_R2, an offset of 14. That
	     * offset breaks at IDS_R2's slot 6, 2130969698, which this array lacks, so 2130969700 is
	     * at 20 here but at 7 there.
	     */
	    public static final int[] IDS_k0 = {
	        16843039, 16843040, 16843840, 2130968675, 2130968700, 2130968701, 2130968702,
	        2130968703, 2130968704, 2130968706, 2130968707, 2130968708, 2130968709, 2130969230,
	        2130969462, 2130969463, 2130969464, 2130969693, 2130969695, 2130969696, 2130969700,
	        2130969796, 2130969804, 2130969808
	    };
	    public static final int[] IDS_I0 = {
	        2130968635
	    };
	    public static final int[] IDS_J0 = {
	        2130969758, 2130969807
	    };
	    /**
	     * 13 elements. It shares 2130969011, 2130969012, 2130969014, 2130969015 and 2130969017
	     * with IDS_x6, but IDS_x6 also holds 2130969013 and 2130969016. So 2130969014 is at slot
	     * 10 here and at slot 3 there.
	     */
	    public static final int[] IDS_K0 = {
	        16843071, 16843072, 2130968816, 2130968817, 2130968818, 2130968820, 2130968821,
	        2130968822, 2130969011, 2130969012, 2130969014, 2130969015, 2130969017
	    };
	    /**
	     * Eleven consecutive ids, so here the slot equals the id minus 2130968824, for example
	     * 2130968830 is at slot 6. Removing any id breaks that relation for everything after it.
	     */
	    public static final int[] IDS_M0 = {
	        2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830,
	        2130968831, 2130968832, 2130968833, 2130968834
	    };
	    public static final int[] IDS_O0 = {
	        16843016, 2130968858, 2130968859, 2130968860
	    };
	    /**
	     * 42 elements, slots 0 to 41. The adjacent pair 2130969796 and 2130969804 sits at slots 37
	     * and 38 here, at 0 and 1 in IDS_I4 and at 62 and 63 in IDS_R7, so the pair keeps its
	     * order but not its slots.
	     */
	    public static final int[] IDS_P0 = {
	        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968864,
	        2130968865, 2130968869, 2130968870, 2130968873, 2130968874, 2130968875, 2130968877,
	        2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968888,
	        2130968889, 2130968890, 2130968892, 2130968911, 2130968912, 2130968913, 2130968914,
	        2130968915, 2130968916, 2130968917, 2130969129, 2130969245, 2130969261, 2130969265,
	        2130969776, 2130969796, 2130969804, 2130969817, 2130969970, 2130969985
	    };
	    public static final int[] IDS_E1 = {
	        2130968863, 2130968884, 2130968885, 2130968886, 2130969793, 2130969830, 2130969831
	    };
	    public static final int[] IDS_M1 = {
	        2130969281, 2130969283, 2130969284
	    };
	    public static final int[] IDS_N1 = {
	        2130968907, 2130968910
	    };
	    /**
	     * 2130969496 is at slot 1 here, after 2130968908, and is the only element of IDS_a6.
	     */
	    public static final int[] IDS_Q1 = {
	        2130968908, 2130969496, 2130969794
	    };
	    public static final int[] IDS_U1 = {
	        2130968922, 2130968923, 2130968924, 2130969018, 2130969145, 2130969146, 2130969147,
	        2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969160, 2130969224,
	        2130969522, 2130969783, 2130969785, 2130969870, 2130970025, 2130970027, 2130970028,
	        2130970035, 2130970038, 2130970041
	    };
	    public static final int[] IDS_V1 = {
	        2130969353, 2130969354
	    };
	    public static final int[] IDS_W1 = {
	        16843173, 16843551, 16844359, 2130968636, 2130969333
	    };
	    /**
	     * Shares its first two ids with IDS_s4 at slots 0 and 1, but IDS_s4 then inserts
	     * 2130968740 and two more ids. As a result 2130968748 is at slot 2 here and at slot 5
	     * there.
	     */
	    public static final int[] IDS_X1 = {
	        16843015, 2130968738, 2130968748, 2130968749
	    };
	    /**
	     * Compared with IDS_b2, this array lacks 16843189 and 16843190, so 16843551 sits at slot
	     * 13 here and at slot 15 there. Further along, IDS_b2 holds ids this array lacks and lacks
	     * ids it holds, such as 2130969373, so the distance between the two arrays changes and
	     * cannot be carried from one spot to another.
	     */
	    public static final int[] IDS_Y1 = {
	        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
	        16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
	        16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
	        16843702, 16843770, 16843840, 2130968640, 2130968643, 2130968695, 2130968696,
	        2130968697, 2130968857, 2130969000, 2130969001, 2130969092, 2130969193, 2130969194,
	        2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201,
	        2130969202, 2130969203, 2130969204, 2130969205, 2130969207, 2130969208, 2130969209,
	        2130969210, 2130969211, 2130969235, 2130969355, 2130969356, 2130969357, 2130969358,
	        2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365,
	        2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372,
	        2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379,
	        2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386,
	        2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393,
	        2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400,
	        2130969405, 2130969406, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414,
	        2130969415, 2130969416, 2130969419, 2130969430, 2130969583, 2130969584, 2130969709,
	        2130969717, 2130969722, 2130969753, 2130969754, 2130969755, 2130970067, 2130970069,
	        2130970071, 2130970099
	    };
	    /**
	     * Holds 16842965 to 16842969 at slots 1 to 5, which IDS_Y1 and IDS_b2 do not have. Shared
	     * ids therefore sit later here, for example 16842972 is at slot 6 here and at slot 2 in
	     * IDS_Y1.
	     */
	    public static final int[] IDS_Z1 = {
	        16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996,
	        16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040,
	        16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091,
	        16844092, 2130968695, 2130968696, 2130968697, 2130968857, 2130968896, 2130968897,
	        2130968898, 2130968899, 2130968900, 2130968997, 2130969000, 2130969001, 2130969193,
	        2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200,
	        2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969207, 2130969208,
	        2130969209, 2130969210, 2130969211, 2130969235, 2130969346, 2130969355, 2130969356,
	        2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363,
	        2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370,
	        2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377,
	        2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384,
	        2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391,
	        2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398,
	        2130969399, 2130969400, 2130969405, 2130969406, 2130969410, 2130969411, 2130969412,
	        2130969413, 2130969414, 2130969415, 2130969416, 2130969419, 2130969424, 2130969430
	    };
	    public static final int[] IDS_a2 = {
	        2130969003, 2130969721
	    };
	    public static final int[] IDS_b2 = {
	        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
	        16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551,
	        16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
	        16843560, 16843701, 16843702, 16843770, 16843840, 2130968640, 2130968643, 2130968695,
	        2130968696, 2130968697, 2130968857, 2130968996, 2130969000, 2130969001, 2130969071,
	        2130969092, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198,
	        2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205,
	        2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969235, 2130969355,
	        2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362,
	        2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369,
	        2130969370, 2130969371, 2130969372, 2130969374, 2130969375, 2130969376, 2130969377,
	        2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384,
	        2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391,
	        2130969392, 2130969393, 2130969394, 2130969395, 2130969397, 2130969398, 2130969399,
	        2130969400, 2130969405, 2130969406, 2130969410, 2130969411, 2130969412, 2130969413,
	        2130969414, 2130969415, 2130969416, 2130969419, 2130969430, 2130969583, 2130969584,
	        2130969709, 2130969717, 2130969722, 2130969755, 2130970069, 2130970071
	    };
	    public static final int[] IDS_c2 = {
	        2130969332, 2130969868
	    };
	    public static final int[] IDS_d2 = {
	        16842931, 2130969350, 2130969351, 2130969352, 2130969401, 2130969417, 2130969418
	    };
	    public static final int[] IDS_e2 = {
	        2130968651, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050,
	        2130969052, 2130969053, 2130969054, 2130969530
	    };
	    public static final int[] IDS_f2 = {
	        2130968649, 2130968650, 2130968694, 2130968930, 2130969097, 2130969229, 2130969839,
	        2130969994
	    };
	    /**
	     * Only slot 0 is valid. The same id is at slot 1 of IDS_h2 and at slot 4 of IDS_l2.
	     */
	    public static final int[] IDS_g2 = {
	        2130969113
	    };
	    public static final int[] IDS_h2 = {
	        2130968921, 2130969113, 2130969153, 2130969154, 2130969245, 2130969817, 2130969821
	    };
	    /**
	     * IDS_B2 holds only this array's first id, so slot 0 reads the same id in both, while slot
	     * 1 exists only here.
	     */
	    public static final int[] IDS_i2 = {
	        2130968698, 2130968699
	    };
	    public static final int[] IDS_l2 = {
	        16842766, 2130968675, 2130968676, 2130968713, 2130969113, 2130969129, 2130969168,
	        2130969169, 2130969245, 2130969259, 2130969520, 2130969737, 2130969776, 2130969796,
	        2130969804, 2130969817, 2130970087
	    };
	    public static final int[] IDS_B2 = {
	        2130968698
	    };
	    public static final int[] IDS_D2 = {
	        2130969319, 2130969436
	    };
	    /**
	     * Seven consecutive ids, so the slot equals the id minus 2130969214, for example slot 6
	     * holds 2130969220.
	     */
	    public static final int[] IDS_G2 = {
	        2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220
	    };
	    public static final int[] IDS_H2 = {
	        16844082, 16844083, 16844095, 16844143, 16844144, 2130969212, 2130969221,
	        2130969222, 2130969223, 2130970076
	    };
	    public static final int[] IDS_I2 = {
	        16843017, 16843264, 2130969226
	    };
	    /**
	     * IDS_N2 is this array without its middle id, so 16842961 moves from slot 2 here to slot 1
	     * there. A slot 2 constant used on IDS_N2 throws ArrayIndexOutOfBoundsException.
	     */
	    public static final int[] IDS_M2 = {
	        16842755, 16842960, 16842961
	    };
	    public static final int[] IDS_N2 = {
	        16842755, 16842961
	    };
	    public static final int[] IDS_O2 = {
	        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
	        16844048, 16844049, 16844050, 16844051
	    };
	    public static final int[] IDS_P2 = {
	        16843173, 16844052
	    };
	    public static final int[] IDS_Q2 = {
	        2130968638, 2130968710, 2130968732, 2130969019, 2130969040, 2130969274, 2130969275,
	        2130969276, 2130969277, 2130969691, 2130969778, 2130969779, 2130969780, 2130970101
	    };
	    public static final int[] IDS_R2 = {
	        2130969462, 2130969463, 2130969464, 2130969693, 2130969695, 2130969696, 2130969698,
	        2130969700
	    };
	    public static final int[] IDS_S2 = {
	        16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
	        16843559, 16843560, 16843770, 16843840, 2130969044, 2130969228, 2130969583,
	        2130969585, 2130970067, 2130970069, 2130970071
	    };
	    /**
	     * 21 elements. Slots 0 to 15 match IDS_V2 exactly, ending at 2130970071. From slot 16 the
	     * arrays differ: this one has 2130970103 at 16, while IDS_V2 has 2130970102 there and
	     * 2130970103 at 17.
	     */
	    public static final int[] IDS_T2 = {
	        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
	        16843770, 16843840, 2130969044, 2130969228, 2130969583, 2130969585, 2130970069,
	        2130970071, 2130970103, 2130970104, 2130970105, 2130970106, 2130970107
	    };
	    public static final int[] IDS_U2 = {
	        2130969044, 2130969092, 2130969228, 2130969330, 2130969585, 2130969709, 2130969712,
	        2130969713, 2130969714, 2130969715, 2130969832, 2130970069
	    };
	    public static final int[] IDS_V2 = {
	        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
	        16843770, 16843840, 2130969044, 2130969228, 2130969583, 2130969585, 2130970069,
	        2130970071, 2130970102, 2130970103, 2130970104, 2130970105, 2130970106
	    };
	    public static final int[] IDS_W2 = {
	        2130969228, 2130969585, 2130969586, 2130969587, 2130969683, 2130969685, 2130969686,
	        2130970073, 2130970074, 2130970075, 2130970096, 2130970097, 2130970098
	    };
	    public static final int[] IDS_X2 = {
	        16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701,
	        16843702, 2130968695, 2130968696, 2130968697, 2130968857, 2130969000, 2130969001,
	        2130969235, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360,
	        2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367,
	        2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374,
	        2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381,
	        2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388,
	        2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396,
	        2130969397, 2130969398, 2130969399, 2130969400, 2130969405, 2130969406, 2130969410,
	        2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969419,
	        2130969430, 2130969519, 2130969525, 2130969531, 2130969536
	    };
	    /**
	     * 16842948 is at slot 1 here because the smaller 16842927 comes before it, whereas IDS_X2,
	     * IDS_Y1, IDS_Z1 and IDS_b2 all start with it.
	     */
	    public static final int[] IDS_Y2 = {
	        16842927, 16842948, 16843046, 16843047, 16843048, 2130969077, 2130969085, 2130969526,
	        2130969815
	    };
	    public static final int[] IDS_Z2 = {
	        16842931, 16842996, 16842997, 16843137
	    };
	    public static final int[] IDS_a3 = {
	        2130969278, 2130969282, 2130970063
	    };
	    public static final int[] IDS_b3 = {
	        16843436, 16843437
	    };
	    public static final int[] IDS_c3 = {
	        2130968668, 2130968669, 2130968670, 2130968671, 2130968675
	    };
	    public static final int[] IDS_d3 = {
	        2130969468, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473
	    };
	    public static final int[] IDS_e3 = {
	        16843296, 16843916, 2130969105, 2130969825, 2130969826, 2130969827, 2130969828
	    };
	    public static final int[] IDS_m3 = {
	        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968675, 2130968676,
	        2130969028, 2130969113, 2130969260, 2130969262, 2130969263, 2130969264, 2130969266,
	        2130969267, 2130969776, 2130969796, 2130969804, 2130969871, 2130969872, 2130970040
	    };
	    public static final int[] IDS_H3 = {
	        16842766, 2130968862, 2130969793, 2130969831
	    };
	    public static final int[] IDS_M3 = {
	        16843277, 2130968675, 2130969057, 2130969058, 2130969059, 2130969060, 2130969649,
	        2130969760, 2130970118, 2130970119, 2130970120
	    };
	    public static final int[] IDS_W3 = {
	        16843191, 16843192, 16843193, 16843194, 2130969296, 2130969311, 2130969312,
	        2130969320, 2130969321, 2130969326
	    };
	    public static final int[] IDS_h4 = {
	        16843237, 2130968819, 2130968864, 2130968866, 2130968867, 2130968868, 2130968869,
	        2130969776, 2130969796, 2130969804, 2130969862, 2130969871, 2130969872
	    };
	    public static final int[] IDS_s4 = {
	        16843015, 2130968738, 2130968740, 2130968742, 2130968743, 2130968748, 2130968856,
	        2130968871, 2130969131, 2130969138, 2130970089
	    };
	    public static final int[] IDS_D4 = {
	        2130969863, 2130969864
	    };
	    public static final int[] IDS_E4 = {
	        2130969078, 2130969083, 2130969084, 2130969087, 2130969339
	    };
	    public static final int[] IDS_F4 = {
	        2130968748, 2130970089
	    };
	    public static final int[] IDS_I4 = {
	        2130969796, 2130969804
	    };
	    public static final int[] IDS_L4 = {
	        2130969999, 2130970000, 2130970001, 2130970002, 2130970058, 2130970059, 2130970060
	    };
	    /**
	     * Differs from IDS_Q4 only at slot 0. Slots 1 and 2 hold the same two ids in both arrays.
	     */
	    public static final int[] IDS_M4 = {
	        16843958, 16844159, 2130969435
	    };
	    public static final int[] IDS_Q4 = {
	        16842804, 16844159, 2130969435
	    };
	    public static final int[] IDS_U4 = {
	        2130968675, 2130968909, 2130969331
	    };
	    public static final int[] IDS_V4 = {
	        2130969455, 2130969457, 2130969643, 2130969880, 2130970026
	    };
	    public static final int[] IDS_b5 = {
	        16842766, 16842960, 16843156, 16843230, 16843231, 16843232
	    };
	    /**
	     * 16842766 is at slot 1 here, behind the smaller 16842754, while IDS_b5, IDS_l2, IDS_H3,
	     * IDS_E6 and IDS_R7 all hold it at slot 0.
	     */
	    public static final int[] IDS_c5 = {
	        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
	        16843234, 16843235, 16843236, 16843237, 16843375, 2130968603, 2130968623, 2130968625,
	        2130968637, 2130969004, 2130969266, 2130969267, 2130969681, 2130969810, 2130970048
	    };
	    /**
	     * 16843052 to 16843057 are consecutive and fill slots 1 to 6, so in that run the slot
	     * equals the id minus 16843051.
	     */
	    public static final int[] IDS_d5 = {
	        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969736,
	        2130969873
	    };
	    public static final int[] IDS_e5 = {
	        2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542
	    };
	    public static final int[] IDS_f5 = {
	        2130968640, 2130968643, 2130969092, 2130969582, 2130969584, 2130969709, 2130969753,
	        2130969754, 2130969755, 2130970069
	    };
	    public static final int[] IDS_g5 = {
	        2130969684, 2130969687
	    };
	    public static final int[] IDS_h5 = {
	        2130968646, 2130969041, 2130969346, 2130969543, 2130969583, 2130969818
	    };
	    public static final int[] IDS_i5 = {
	        2130969061, 2130969347
	    };
	    public static final int[] IDS_j5 = {
	        2130969922, 2130969923, 2130969924
	    };
	    public static final int[] IDS_k5 = {
	        16843093, 16843097, 16843173, 2130969461, 2130969796
	    };
	    public static final int[] IDS_l5 = {
	        2130968626, 2130968675, 2130969113, 2130969293, 2130969295, 2130969301, 2130969302,
	        2130969306, 2130969307, 2130969308, 2130969323, 2130969324, 2130969325, 2130969326,
	        2130969336, 2130969527
	    };
	    public static final int[] IDS_m5 = {
	        2130969238, 2130969304, 2130969529, 2130969693, 2130969698, 2130969700, 2130969796,
	        2130969804
	    };
	    public static final int[] IDS_n5 = {
	        16842931, 16842964, 16842973, 16843039, 2130968716, 2130969083, 2130969084, 2130969103,
	        2130969113, 2130969238, 2130969295, 2130969297, 2130969300, 2130969301, 2130969302,
	        2130969303, 2130969308, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315,
	        2130969316, 2130969317, 2130969322, 2130969324, 2130969326, 2130969328, 2130969527,
	        2130969796, 2130969804, 2130969874, 2130969875, 2130969876, 2130969877, 2130970049
	    };
	    public static final int[] IDS_V5 = {
	        2130968906, 2130969921
	    };
	    public static final int[] IDS_W5 = {
	        2130968653, 2130969089, 2130969090, 2130969091, 2130969434, 2130969515, 2130969524,
	        2130969588, 2130969647, 2130969689, 2130969777, 2130969843, 2130969844, 2130969845,
	        2130969846, 2130969847, 2130970050, 2130970051, 2130970052
	    };
	    public static final int[] IDS_X5 = {
	        16843126, 16843465, 2130969690
	    };
	    public static final int[] IDS_Y5 = {
	        2130969859
	    };
	    public static final int[] IDS_Z5 = {
	        16842972, 16843551, 2130969389, 2130969583, 2130970099
	    };
	    public static final int[] IDS_a6 = {
	        2130969496
	    };
	    public static final int[] IDS_c6 = {
	        2130969533, 2130970091
	    };
	    public static final int[] IDS_d6 = {
	        2130969692, 2130969699
	    };
	    public static final int[] IDS_e6 = {
	        16842948, 16842987, 16842993, 2130969170, 2130969171, 2130969172, 2130969173,
	        2130969174, 2130969348, 2130969775, 2130969838, 2130969849
	    };
	    public static final int[] IDS_g6 = {
	        2130969287
	    };
	    public static final int[] IDS_i6 = {
	        2130968705
	    };
	    public static final int[] IDS_k6 = {
	        16842804, 16843087, 16843088, 2130968675, 2130969062, 2130969065, 2130969113,
	        2130969225, 2130969246, 2130969643, 2130969871, 2130969872, 2130970024
	    };
	    public static final int[] IDS_l6 = {
	        16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968641,
	        2130968642, 2130968655, 2130968662, 2130968675, 2130968911, 2130968994, 2130969064,
	        2130969233, 2130969238, 2130969246, 2130969268, 2130969345, 2130969756, 2130969757,
	        2130969786, 2130969787, 2130969788, 2130969878, 2130969887, 2130970088, 2130970100
	    };
	    /**
	     * The ids run from 2130969023 to 2130969033 but skip 2130969028, which sits at slot 8 of
	     * IDS_m3. Because of that gap, 2130969029 is at slot 5 here and not 6.
	     */
	    public static final int[] IDS_m6 = {
	        2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969029, 2130969030,
	        2130969031, 2130969032, 2130969033
	    };
	    public static final int[] IDS_x6 = {
	        2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017,
	        2130969796, 2130969804, 2130969871, 2130969872
	    };
	    public static final int[] IDS_y6 = {
	        16843039, 16843040, 16843840, 2130968675, 2130968700, 2130969022, 2130969796,
	        2130969804
	    };
	    public static final int[] IDS_E6 = {
	        16842766, 16842788, 16843078, 16843486, 16843487, 2130969236, 2130969237, 2130969334,
	        2130969335, 2130969535, 2130969996, 2130969997, 2130969998, 2130970003, 2130970004,
	        2130970005, 2130970009, 2130970010, 2130970011, 2130970012, 2130970013, 2130970019,
	        2130970020, 2130970021, 2130970054, 2130970055, 2130970056, 2130970061, 2130970062,
	        2130970063
	    };
	    public static final int[] IDS_F6 = {
	        2130969835, 2130969836, 2130969837
	    };
	    public static final int[] IDS_G6 = {
	        16843039, 2130968624, 2130968644, 2130968672, 2130968675, 2130968676, 2130969113,
	        2130969516, 2130969796, 2130969804
	    };
	    public static final int[] IDS_R6 = {
	        16842930, 16843126, 16843131, 16843362, 2130969729
	    };
	    public static final int[] IDS_S6 = {
	        16842960, 2130969002
	    };
	    public static final int[] IDS_T6 = {
	        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
	    };
	    public static final int[] IDS_U6 = {
	        16843161
	    };
	    public static final int[] IDS_V6 = {
	        2130969066
	    };
	    public static final int[] IDS_W6 = {
	        16843044, 16843045, 16843074, 2130969819, 2130969842, 2130969888, 2130969889,
	        2130969891, 2130970006, 2130970007, 2130970008, 2130970053, 2130970065, 2130970066
	    };
	    public static final int[] IDS_X6 = {
	        2130970089
	    };
	    public static final int[] IDS_Y6 = {
	        16842754, 16842994, 16843087
	    };
	    /**
	     * 27 elements. Slots 0 to 21 hold 2130969892 to 2130969913, so there the slot equals the
	     * id minus 2130969892. 2130969914 and 2130969917 are absent, so 2130969915 is at slot 22
	     * and 2130969920 ends at slot 26.
	     */
	    public static final int[] IDS_Z6 = {
	        2130969892, 2130969893, 2130969894, 2130969895, 2130969896, 2130969897, 2130969898,
	        2130969899, 2130969900, 2130969901, 2130969902, 2130969903, 2130969904, 2130969905,
	        2130969906, 2130969907, 2130969908, 2130969909, 2130969910, 2130969911, 2130969912,
	        2130969913, 2130969915, 2130969916, 2130969918, 2130969919, 2130969920
	    };
	    public static final int[] IDS_B7 = {
	        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
	        16843107, 16843108, 16843692, 16844165, 2130969213, 2130969222, 2130969925, 2130969980
	    };
	    public static final int[] IDS_P7 = {
	        2130969975
	    };
	    /**
	     * 74 elements, slots 0 to 73. Its last slot, 73, matches the largest index constant in the
	     * class. Slots 62 and 63 hold the pair 2130969796 and 2130969804.
	     */
	    public static final int[] IDS_R7 = {
	        16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968721,
	        2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728,
	        2130968729, 2130968730, 2130968731, 2130969034, 2130969035, 2130969036, 2130969037,
	        2130969038, 2130969039, 2130969042, 2130969043, 2130969119, 2130969120, 2130969121,
	        2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969132, 2130969133,
	        2130969134, 2130969135, 2130969136, 2130969137, 2130969139, 2130969140, 2130969144,
	        2130969240, 2130969241, 2130969242, 2130969243, 2130969249, 2130969250, 2130969251,
	        2130969252, 2130969704, 2130969705, 2130969706, 2130969707, 2130969708, 2130969718,
	        2130969719, 2130969720, 2130969733, 2130969734, 2130969735, 2130969796, 2130969804,
	        2130969852, 2130969853, 2130969854, 2130969855, 2130969856, 2130969857, 2130969858,
	        2130969884, 2130969885, 2130969886
	    };
	    public static final int[] IDS_m9 = {
	        16842804, 2130969127, 2130969128
	    };
	    /**
	     * Shares 2130969005 to 2130969010 with IDS_a. Two more smaller ids come before them here,
	     * so they fill slots 5 to 10 here against slots 3 to 8 there, an offset of two.
	     */
	    public static final int[] IDS_q9 = {
	        16842927, 16843072, 2130968739, 2130968919, 2130968920, 2130969005, 2130969006,
	        2130969007, 2130969008, 2130969009, 2130969010, 2130969454, 2130969456, 2130969517,
	        2130969527, 2130969641, 2130969642, 2130969729, 2130969879, 2130969881, 2130969882,
	        2130970025, 2130970029, 2130970030, 2130970031, 2130970032, 2130970033, 2130970034,
	        2130970036, 2130970037
	    };
	    public static final int[] IDS_r9 = {
	        16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968675,
	        2130969816
	    };
	    /**
	     * The same ids as IDS_S2's slots 1 to 11, without 16843551. Every shared id is therefore
	     * one slot earlier here, and slot 11 holds 2130970067, which IDS_S2 places later.
	     */
	    public static final int[] IDS_s9 = {
	        16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
	        16843560, 16843770, 16843840, 2130970067
	    };
	    public static final int[] IDS_t9 = {
	        16842960, 2130968661, 2130968998, 2130968999, 2130969108, 2130969347, 2130969580,
	        2130969709, 2130969850, 2130970068, 2130970070
	    };
	    public static final int[] IDS_u9 = {
	        2130969002, 2130969769, 2130969770, 2130969771, 2130969772
	    };
	    public static final int[] IDS_v9 = {
	        16842752, 16842970, 2130969694, 2130969697, 2130969993
	    };
	    public static final int[] IDS_w9 = {
	        16842964, 2130968675, 2130968676
	    };
	    /**
	     * Its single id, 16842948, is at slot 0 of IDS_Y1, IDS_Z1, IDS_b2, IDS_X2 and IDS_e6 and
	     * at slot 1 of IDS_Y2.
	     */
	    public static final int[] IDS_x9 = {
	        16842948
	    };
	    /**
	     * 16842960 is at slot 0 here, as it is in IDS_S6 and IDS_t9. 16842994 is at slot 1 here
	     * but at slot 0 of IDS_g, so constants for these arrays are not interchangeable.
	     */
	    public static final int[] IDS_y9 = {
	        16842960, 16842994, 16842995
	    };
}
