package jet.connect;

import jet.dataengine.api.DSException;

/**
 * The group structure behind a record model. Cell 0 of a grouped record is a DbInteger holding
 * the record's group position; the group values of each level are asked for by that position.
 */
public interface Groupable {
    /**
     * The values of the group columns that the group of a level holds for a position.
     * @param groupPos the group position, cell 0 of the record
     * @param level    the group level
     * @return one value a group column, null entries for columns not grouped at that level
     * @throws DSException when the position or the level is unknown
     */
    public DbValue[] peekGroupValues(int groupPos, int level) throws DSException;
}
