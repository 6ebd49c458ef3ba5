/*
 * Declares only an empty nested permission class with no members.
 */
package jp.co.dalrenex.atm;

public final class Manifest {
  public static final class permission {
  }
}
