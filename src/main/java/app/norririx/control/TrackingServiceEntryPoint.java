/*
 * Hilt entry point marker in the service component; HiltServiceBase casts the generated component
 * to it before injecting TrackingService for the default kind.
 */
package app.norririx.control;

import com.fenvevia.norririx.service.TrackingService;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ServiceComponent.class)
@OriginatingElement(topLevelClass = TrackingService.class)
@GeneratedEntryPoint
public interface TrackingServiceEntryPoint {}
