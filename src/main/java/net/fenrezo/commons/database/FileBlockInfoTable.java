/*
 * Database row mapping a file key to its block list JSON; fileKey is the id and also gets a unique
 * index when the table is created.
 */
package net.fenrezo.commons.database;

import net.fenrezo.core.xUtils.db.annotation.Column;
import net.fenrezo.core.xUtils.db.annotation.Table;

@Table(name = "FileBlockInfoTable", onCreated = "CREATE UNIQUE INDEX index_name ON FileBlockInfoTable(fileKey)")
public class FileBlockInfoTable {

    @Column(name = "fileKey", isId = true)
    public String fileKey;

    @Column(name = "blockInfoJson")
    public String blockInfoJson;

}
