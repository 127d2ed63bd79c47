/*
 * Hilt entry point marker in the service component; HiltServiceBase casts the generated component
 * to it before injecting RadarOverlayService when kind is 1.
 */
package app.norririx.control;

import com.fenvevia.norririx.service.RadarOverlayService;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ServiceComponent.class)
@OriginatingElement(topLevelClass = RadarOverlayService.class)
@GeneratedEntryPoint
public interface RadarOverlayEntryPoint {}
