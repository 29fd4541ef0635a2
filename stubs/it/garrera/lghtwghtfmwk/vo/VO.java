/*
 * Stand-in for the value object type of the maker's lightweight framework library, which no
 * registry serves: only the members that this program's value objects override.
 */
package it.garrera.lghtwghtfmwk.vo;

public interface VO {

    public String toXML();

    public void load(String inpVOString) throws Throwable;
}
