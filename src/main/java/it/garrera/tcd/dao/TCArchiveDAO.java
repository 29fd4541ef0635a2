/*
 * Implements the DAO interface with no behaviour: every operation ignores its argument and returns
 * null.
 */
package it.garrera.tcd.dao;

import it.garrera.lghtwghtfmwk.dao.DAO;
import it.garrera.lghtwghtfmwk.vo.VO;

public class TCArchiveDAO implements DAO{

  public VO delete(VO inpVO)throws Throwable{
    return null;
  }

  public Object find(VO inpVO)throws Throwable{
    return null;
  }

  public VO read(VO inpVO)throws Throwable{
    return null;
  }

  public VO rewrite(VO inpVO)throws Throwable{
    return null;
  }

  public VO write(VO inpVO)throws Throwable{
    return null;
  }

}
