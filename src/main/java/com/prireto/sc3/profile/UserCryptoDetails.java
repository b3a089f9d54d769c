package com.prireto.sc3.profile;

import com.soltavia.csg4.services.crypto.CryptoService;
import com.soltavia.csg4.services.database.DBManager;
import com.soltavia.csg4.utils.CsgDestructibleData;
import com.prireto.sc3.crypto.CryptoCore;
import com.prireto.sc3.crypto.exceptions.CryptoCoreException;
import com.prireto.sc3.crypto.struct.CryptoStruct;
import com.prireto.sc3.storage.dao.DbUserDetails;

import de.greenrobot.dao.AbstractDao;

import java.util.Date;

import org.koin.java.KoinJavaComponent;

/**
 * Manages loading and saving to the database details of the current Crypto struct.
 */
public final class UserCryptoDetails {

  public final CryptoService cryptoService = KoinJavaComponent.get(CryptoService.class);
  public final CryptoCore cryptoCore;
  public byte[] keyData;
  public CsgDestructibleData<byte[]> destructibleKey;

  /**
   * If the database is not initialized, nothing is loaded, and keyData and destructibleKey stay
   * null until loadDetails or loadCryptoStruct is called.
   */
  public UserCryptoDetails() {
    cryptoCore = cryptoService.getCryptoCore();
    if (DBManager.initialized) {
      loadDetails();
    }
  }

  public void loadCryptoStruct() {
    try {
      CryptoStruct cs = cryptoCore.getCryptoStruct();
      keyData = cs.keyData;
      destructibleKey = new CsgDestructibleData<>(cs.masterKey);
      cryptoCore.getIdentifier();
    } catch (CryptoCoreException ex) {
      // CryptoCoreException is rethrown unchecked, so the constructor and loadDetails declare no
      // checked exception.
      throw new RuntimeException(ex);
    }
  }

  /**
   * Returns the master key contained in this crypto details object.
   *
   * @return the master key.
   */
  public byte[] getKeyBytes() {
    // destructibleKey must be set first. After a database load it wraps null, so each call reads
    // the master key from the stored row.
    if (destructibleKey.data == null) {
      return queryUserDetails().masterKey;
    } else {
      return destructibleKey.data;
    }
  }

  /** The user's private key, opened with the master key. */
  public byte[] getPrivateKey() throws CryptoCoreException {
    return cryptoCore.openPrivateKey(keyData, getKeyBytes());
  }

  /**
   * Loads the details of the current crypto struct from the database, or from the crypto core when
   * none are stored.
   */
  public void loadDetails() {
    DbUserDetails userDetails = queryUserDetails();

    if (userDetails == null) {
      // no database details found
      loadCryptoStruct();
    } else {
      destructibleKey = new CsgDestructibleData<>(null);
      keyData = userDetails.keyData;
    }
  }

  // Loads the user details row with ROWID 1.
  public final DbUserDetails queryUserDetails() {
    return DBManager.daoSession.userDetailsDao.loadByRowId(1L);
  }

  /**
   * Saves the crypto struct details in the database and destroys the key held in memory using
   * {@link CsgDestructibleData#destroy()}.
   */
  public void saveUserDetails() {
    AbstractDao userDetailsDao = DBManager.daoSession.userDetailsDao;
    DbUserDetails userDetails = new DbUserDetails();

    // A fixed id of 1 keeps a single row, the one queryUserDetails reads.
    userDetails.id = 1L;
    userDetails.identifier = cryptoCore.getIdentifier();
    userDetails.name = cryptoCore.getName();
    userDetails.date = new Date();
    userDetails.keyData = keyData;
    // Must run before destroy below, while the in-memory key is still present.
    userDetails.masterKey = getKeyBytes().clone();

    userDetailsDao.insertOrReplace(userDetails);

    destructibleKey.destroy();
  }

  /**
   * Destroys the keys: the stored row, when the database is open, and the key held in memory.
   */
  public void destroy() {
    if (DBManager.initialized) {
      DBManager.daoSession.userDetailsDao.deleteAll();
    }
    if (destructibleKey != null) {
      destructibleKey.destroy();
    }
    keyData = null;
  }
}
