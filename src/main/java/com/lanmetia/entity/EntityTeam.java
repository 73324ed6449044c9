/*
 * Holds the team list split into 26 lists, one per capital letter A to Z, each a field with its
 * own getter. Every list starts empty, so a letter with no teams yields an empty list, not null.
 * The nested TeamInfomation carries a team's name, code and logo, plus a letter field, and
 * setLetter is the only setter in the file. There is no map or indexed access, so a walk over all
 * groups in order means calling the 26 getters one after another.
 */
package com.lanmetia.entity;

import java.util.ArrayList;

/**
 * The teams grouped by the first letter of their name (team/list, order 1), keys "A".."Z".
 */
public class EntityTeam {

	/**
	 * A team's group is the list it sits in. A team read through getB is in group B, whatever its
	 * name starts with.
	 */
	private ArrayList<TeamInfomation> A = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> B = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> C = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> D = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> E = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> F = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> G = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> H = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> I = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> J = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> K = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> L = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> M = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> N = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> O = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> P = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> Q = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> R = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> S = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> T = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> U = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> V = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> W = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> X = new ArrayList<TeamInfomation>();
	private ArrayList<TeamInfomation> Y = new ArrayList<TeamInfomation>();
	/**
	 * Z closes the range. No list exists for digits or other characters, so a group key outside A
	 * to Z has no field here.
	 */
	private ArrayList<TeamInfomation> Z = new ArrayList<TeamInfomation>();

	/**
	 * Returns the live list, not a copy, so a caller that adds or removes teams changes this
	 * object; the same holds for the other 25 getters.
	 */
	public ArrayList<TeamInfomation> getA() {
		return A;
	}

	public ArrayList<TeamInfomation> getB() {
		return B;
	}

	public ArrayList<TeamInfomation> getC() {
		return C;
	}

	public ArrayList<TeamInfomation> getD() {
		return D;
	}

	public ArrayList<TeamInfomation> getE() {
		return E;
	}

	public ArrayList<TeamInfomation> getF() {
		return F;
	}

	public ArrayList<TeamInfomation> getG() {
		return G;
	}

	public ArrayList<TeamInfomation> getH() {
		return H;
	}

	public ArrayList<TeamInfomation> getI() {
		return I;
	}

	public ArrayList<TeamInfomation> getJ() {
		return J;
	}

	public ArrayList<TeamInfomation> getK() {
		return K;
	}

	public ArrayList<TeamInfomation> getL() {
		return L;
	}

	public ArrayList<TeamInfomation> getM() {
		return M;
	}

	public ArrayList<TeamInfomation> getN() {
		return N;
	}

	public ArrayList<TeamInfomation> getO() {
		return O;
	}

	public ArrayList<TeamInfomation> getP() {
		return P;
	}

	public ArrayList<TeamInfomation> getQ() {
		return Q;
	}

	public ArrayList<TeamInfomation> getR() {
		return R;
	}

	public ArrayList<TeamInfomation> getS() {
		return S;
	}

	public ArrayList<TeamInfomation> getT() {
		return T;
	}

	public ArrayList<TeamInfomation> getU() {
		return U;
	}

	public ArrayList<TeamInfomation> getV() {
		return V;
	}

	public ArrayList<TeamInfomation> getW() {
		return W;
	}

	public ArrayList<TeamInfomation> getX() {
		return X;
	}

	public ArrayList<TeamInfomation> getY() {
		return Y;
	}

	public ArrayList<TeamInfomation> getZ() {
		return Z;
	}

	/**
	 * One team; letter is set by the app, not read from JSON.
	 */
	public static class TeamInfomation {

		private String name;
		private String code;
		private String logo;
		/**
		 * Null until setLetter is called; no other member of the class writes it.
		 */
		private String letter;

		public String getName() {
			return name;
		}

		public String getCode() {
			return code;
		}

		public String getLogo() {
			return logo;
		}

		public String getLetter() {
			return letter;
		}

		/**
		 * Overwrites any earlier letter, and null is accepted.
		 */
		public void setLetter(String letter) {
			this.letter = letter;
		}
	}
}
