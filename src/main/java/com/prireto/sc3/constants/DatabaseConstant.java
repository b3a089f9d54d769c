/*
 * Holds one SQL fragment for ordering contacts. It is built by concatenating greenDAO column
 * names, so it follows any renamed column. The text refers to the profile card table as alias A
 * and the contact table as alias T, so only a query that joins those tables under exactly those
 * aliases can use it.
 */
package com.prireto.sc3.constants;

import com.prireto.sc3.storage.dao.DbContactDao;
import com.prireto.sc3.storage.dao.DbContactProfileCardDao;

/**
 * Each CASE takes the first non-empty value among nickname, first name and last alias. For
 * example, nickname "" with first name "Ana" gives "ana". A row from the other UID group gets NULL
 * for that key. SQLite sorts NULL before other values in ascending order, so the key for one group
 * yields NULL for every row of the other.
 */
public class DatabaseConstant {
    // Two sort keys: the lower-cased name of contacts without a UID, then of contacts with one.
    public static final String SORT_EXPRESSION = "CASE WHEN A." + DbContactProfileCardDao.Properties.Nickname.columnName + " IS NOT NULL AND A." + DbContactProfileCardDao.Properties.Nickname.columnName + " != '' AND T." + DbContactDao.Properties.Uid.columnName + " IS NULL THEN LOWER(A." + DbContactProfileCardDao.Properties.Nickname.columnName + ") " + (" WHEN A." + DbContactProfileCardDao.Properties.FirstName.columnName + " IS NOT NULL AND A." + DbContactProfileCardDao.Properties.FirstName.columnName + " != '' AND T." + DbContactDao.Properties.Uid.columnName + " IS NULL THEN LOWER(A." + DbContactProfileCardDao.Properties.FirstName.columnName + ") ") + (" WHEN A." + DbContactProfileCardDao.Properties.LastAlias.columnName + " IS NOT NULL AND A." + DbContactProfileCardDao.Properties.LastAlias.columnName + " != '' AND T." + DbContactDao.Properties.Uid.columnName + " IS NULL THEN LOWER(A." + DbContactProfileCardDao.Properties.LastAlias.columnName + ") ELSE NULL END") + ( ",  CASE  WHEN A." + DbContactProfileCardDao.Properties.Nickname.columnName + " IS NOT NULL AND A." + DbContactProfileCardDao.Properties.Nickname.columnName + " != '' AND T." + DbContactDao.Properties.Uid.columnName + " IS NOT NULL THEN LOWER(A." + DbContactProfileCardDao.Properties.Nickname.columnName + ") ") + (" WHEN A." + DbContactProfileCardDao.Properties.FirstName.columnName + " IS NOT NULL AND A." + DbContactProfileCardDao.Properties.FirstName.columnName + " != '' AND T." + DbContactDao.Properties.Uid.columnName + " IS NOT NULL THEN LOWER(A." + DbContactProfileCardDao.Properties.FirstName.columnName + ") ") + (" WHEN A." + DbContactProfileCardDao.Properties.LastAlias.columnName + " IS NOT NULL AND A." + DbContactProfileCardDao.Properties.LastAlias.columnName + " != '' AND T." + DbContactDao.Properties.Uid.columnName + " IS NOT NULL THEN LOWER(A." + DbContactProfileCardDao.Properties.LastAlias.columnName) + ") ELSE NULL END ";
}
