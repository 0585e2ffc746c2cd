/*
 * Base class that gives each service instance one entity manager and a helper that runs an action
 * inside a transaction on it.
 */
package de.lanritro.portal.controlcenter.server.application.scheduler.rest.detail;

import de.lanritro.Copyright;
import de.lanritro.portal.controlcenter.server.common.listener.EMF;

import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;

@Copyright("Copyright \u00a9 by Example Software Vendor. All rights reserved.")
public class TransactionService
{
   private final EntityManager em = EMF.getEntityManager();

   /**
    * Begins, runs the action and commits. If the action or the commit throws, the finally block
    * rolls back and the exception propagates. Calls must not nest, since begin fails on an active
    * transaction.
    */
   protected <T> T executeWithinTransaction(Supplier<T> action)
   {
      T result = null;
      EntityTransaction transaction = em.getTransaction();
      try
      {
         transaction.begin();
         result = action.get();
         transaction.commit();
      }
      finally
      {
         if (transaction.isActive())
         {
            transaction.rollback();
         }
      }
      return result;
   }

   protected EntityManager getEm()
   {
      return em;
   }
}
