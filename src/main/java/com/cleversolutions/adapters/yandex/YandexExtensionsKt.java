/*
 * Shared helpers for the Yandex agents. They build an ad request from the global CAS targeting
 * options, map Yandex load errors onto the agent's failure call, and report impression revenue
 * parsed from the raw impression JSON.
 */
package com.cleversolutions.adapters.yandex;

import android.location.Location;

import com.cleversolutions.ads.TargetingOptions;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.ads.mediation.AdAgent;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import org.json.JSONObject;

public final class YandexExtensionsKt {

   public static AdRequest buildAdRequest(AdAgent agent) {
      AdRequest.Builder request = new AdRequest.Builder();
      TargetingOptions settings = CAS.targetingOptions;
      // Age is sent only when positive, as a decimal string.
      if (settings.getAge() > 0) {
         request.setAge(String.valueOf(settings.getAge()));
      }

      // Gender 1 and 2 map to male and female; any other value leaves gender unset.
      if (settings.getGender() == 1) {
         request.setGender("male");
      } else if (settings.getGender() == 2) {
         request.setGender("female");
      }

      Location location = settings.getLocation();
      if (location != null) {
         request.setLocation(location);
      }

      return request.build();
   }

   public static void handleLoadError(AdAgent agent, AdRequestError error) {
      // Codes 2, 3 and 4 each map to their own agent code, and only 2 and 3 also pass a float (360
      // and 10). Code 3 and code 4 replace the Yandex description with fixed text. Every other
      // code is reported as 0 with the Yandex description.
      switch (error.getCode()) {
         case 2:
            agent.onAdFailedToLoad(error.getDescription(), 6, 360.0F);
            break;
         case 3:
            agent.onAdFailedToLoad("No connection", 2, 10.0F);
            break;
         case 4:
            // The retry delay keeps its default value
            agent.onAdFailedToLoad("No Fill", 3);
            break;
         default:
            agent.onAdFailedToLoad(error.getDescription(), 0);
            break;
      }

   }

   public static void handleImpression(AdAgent agent, ImpressionData impressionData) {
      // Revenue is read from the revenueUSD field. optDouble gives NaN when the field is missing
      // or not numeric, and nothing is reported in that case. An empty raw string is skipped, and
      // a parse failure is only logged.
      if (impressionData != null) {
         String rawData = impressionData.getRawData();
         if (rawData.length() != 0) {
            try {
               JSONObject data = new JSONObject(rawData);
               double revenue = data.optDouble("revenueUSD");
               if (!Double.isNaN(revenue)) {
                  agent.notifyRevenue(revenue, 1);
               }
            } catch (Throwable e) {
               agent.logError(e.toString());
            }

         }
      }
   }
}
