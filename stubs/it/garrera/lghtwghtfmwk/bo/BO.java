/*
 * Stand-in for the business object type of the maker's lightweight framework library, which no
 * registry serves. This program calls nothing through it, so it declares no members.
 */
package it.garrera.lghtwghtfmwk.bo;

public interface BO {
}
