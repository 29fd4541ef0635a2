/*
 * Stand-in for the data access object type of the maker's lightweight framework library, which no
 * registry serves. This program calls nothing through it, so it declares no members.
 */
package it.garrera.lghtwghtfmwk.dao;

public interface DAO {
}
